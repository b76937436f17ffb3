/*
 * Shows the first page of gifts in a grid and sends the tapped gift to the current live session.
 * The adapter and the click handler share LiveGiftActivity.mGiftList1, so a grid position indexes
 * the gift that was shown. GiveGiftPNet reports back to this fragment as its ISendGiftSuccess
 * listener. A success returns the gift to the caller and closes the activity, and either outcome
 * hides the progress dialog that the tap opened.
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
public class LiveGiftListFragment1 extends BaseFragment implements
		ISendGiftSuccess,View.OnClickListener {

	View mView;
	GridView mGridView;
	FHBaseAdapter<GiftBean> mFHBaseAdapter;
	/**
	 * The empty list is replaced in initView by the shared static list.
	 */
	List<GiftBean>mGiftList = new ArrayList<GiftBean>();
	GiveGiftPNet mGiveGiftPNet;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_live_gift_list, null);
		initView();
	}

	public void initView() {
		// It is assigned before the adapter is built so that the adapter and the click handler
		// hold the same list object.
		mGiftList=LiveGiftActivity.mGiftList1;
		mGridView = (GridView) mView.findViewById(R.id.live_list_gridview);
		mFHBaseAdapter = new FHBaseAdapter<GiftBean>(mActivity,
				mGiftList, LiveGiftVH.class, this);
		mGridView.setAdapter(mFHBaseAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setProgressDialogShow(true);
				GiftBean gb = mGiftList.get(position);
				// 赠送
				mGiveGiftPNet.send(gb.id,LiveGiftActivity.live_id,LiveGiftActivity.live_uid);
			}
		});
		// This is created after the click listener is installed. That order works because a tap
		// can only arrive after initView returns, and by then the field is set.
		mGiveGiftPNet = new GiveGiftPNet(mActivity,this);
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onError(String code, String msg) {
		// The failure toast shows only when code or msg has text, but the dialog is hidden in
		// every case.
		if(!msg.isEmpty() || !code.isEmpty()){
			ToastUtils.showLong(mActivity, "送礼物失败，再来一次");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onSendSuccess(GiftBean gift) {
		// For a null gift no result is set and the activity stays open, though the dialog is still
		// dismissed below.
		if(gift!=null){
			ToastUtils.showLong(mActivity, "礼物已经送出");
			Intent intent = new Intent();
			intent.putExtra(LiveGiftActivity.GIFT_TAG, gift);
	    	// RESLUT_CODE and the GIFT_TAG extra hand the sent gift back to whichever activity
	    	// opened the picker.
	    	mActivity.setResult(LiveGiftActivity.RESLUT_CODE, intent);
	    	mActivity.finish();
		}
		setProgressDialogShow(false);
	}

}
