/*
 * Shows the gifts of LiveGiftActivity's sixth static gift list in a grid and sends the tapped gift
 * to the current live session through GiveGiftPNet. A tap shows a progress dialog and calls send,
 * and the presenter answers through onSendSuccess or onError. On success the gift goes back to the
 * calling activity as its result and that activity closes; either callback hides the dialog.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.imp.ISendGiftSuccess;
import com.edu.k12.presenter.net.GiveGiftPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.LiveGiftActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.LiveGiftVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class LiveGiftListFragment6 extends BaseFragment implements ISendGiftSuccess, View.OnClickListener {

	View mView;
	GridView mGridView;
	FHBaseAdapter<GiftBean> mFHBaseAdapter;
	/**
	 * Replaced in initView by the same static list the adapter draws, so a grid position picks out
	 * exactly the gift shown at that cell.
	 */
	List<GiftBean> mGiftList = new ArrayList<GiftBean>();
	GiveGiftPNet mGiveGiftPNet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_live_gift_list, null);
		initView();
	}

	@Override
	public void initView() {
		mGridView = (GridView) mView.findViewById(R.id.live_list_gridview);
		mFHBaseAdapter = new FHBaseAdapter<GiftBean>(mActivity, LiveGiftActivity.mGiftList6, LiveGiftVH.class, this);
		mGridView.setAdapter(mFHBaseAdapter);
		mGiftList = LiveGiftActivity.mGiftList6;
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setProgressDialogShow(true);
				GiftBean gb = mGiftList.get(position);
				mGiveGiftPNet.send(gb.id, LiveGiftActivity.live_id, LiveGiftActivity.live_uid);
			}
		});
		// Created after the click listener is attached, which is enough because send is only
		// reached from a tap, and a tap comes after initView has returned.
		mGiveGiftPNet = new GiveGiftPNet(mActivity, this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// A failure toast appears only when at least one of the two messages is non-empty, but the
		// dialog is hidden in every case.
		if (!errorMsg.isEmpty() || !errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "送礼物失败，再来一次");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onSendSuccess(GiftBean gift) {
		// With a null gift nothing is returned and the activity stays open; only the dialog is
		// hidden.
		if (gift != null) {
			ToastUtils.showLong(mActivity, "礼物已经送出");
			Intent intent = new Intent();
			intent.putExtra(LiveGiftActivity.GIFT_TAG, gift);
			// RESLUT_CODE together with GIFT_TAG is what the caller reads the sent gift from.
			mActivity.setResult(LiveGiftActivity.RESLUT_CODE, intent);
			mActivity.finish();
		}
		setProgressDialogShow(false);
	}

}
