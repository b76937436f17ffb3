/*
 * Inflates the live chat layout in init, then initView finds its ListView, and the fragment keeps
 * both in fields.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.edu.k12.R;

@SuppressLint("InflateParams")
public class LiveChatFragment extends BaseFragment {

	View mView;
	ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_live_caht, null);
		initView();
	}

	public void initView() {
		// This has to run after inflation, because it reads the mView that init has just set.
		mListView = (ListView)mView.findViewById(R.id.live_chat_listview);
	}

}
