/*
 * Shows the first lead image. init inflates the shared lead layout and initView sets this page's
 * drawable on it. The onResume and onPause overrides only call through to BaseFragment.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edu.k12.R;

@SuppressLint("InflateParams")
public class LeadFragment1 extends BaseFragment {

	View mView;
	ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_lead,
				null);
		initView();
	}

	public void initView() {
		mImageView = (ImageView) mView.findViewById(R.id.lead_image);
		// The three lead pages share one layout and one image id and differ only in this drawable.
		mImageView.setImageResource(R.drawable.lead1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
