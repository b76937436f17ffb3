/*
 * Builds one row of a gift list from a GiftBean: newView inflates the row and caches the avatar
 * and three text views, and updateView fills them. newView must run first, because updateView
 * writes into the views that newView caches.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * 
* Description : 一对一礼物清单
 */
@SuppressLint("InflateParams") 
public class AVGiftListVH implements FHBaseAdapter.IUpdatableViewHolder {
	
	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	CircleImageView mIconImg;
	TextView mNameTv;
	TextView mGiftNumTv;
	TextView mTimeTv;
	
	public AVGiftListVH(Context context, View.OnClickListener listener) {		
		mContext = context;
        mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_list, null);
		
		mIconImg = (CircleImageView) mView.findViewById(R.id.gift_avatar);
		mNameTv = (TextView) mView.findViewById(R.id.gift_name);
		mGiftNumTv = (TextView) mView.findViewById(R.id.gift_give_num);
		mTimeTv = (TextView) mView.findViewById(R.id.gift_give_time);
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		GiftBean gb = (GiftBean) t;
		
		// If the sender avatar fails to load, the default avatar drawable is shown. Glide is tied
		// to the stored mContext, not to the context passed into updateView.
		Glide.with(mContext).load(gb.send_user_avatar).error(R.drawable.avatar).into(mIconImg);
		mNameTv.setText(gb.name);
		mGiftNumTv.setText(gb.total_amount);
		mTimeTv.setText(gb.created_at);
	}

}
