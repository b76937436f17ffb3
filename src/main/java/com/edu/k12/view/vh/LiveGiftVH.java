/*
 * Shows one gift in a gift list as an icon and an amount from a GiftBean. newView inflates the row
 * and caches the two views, which updateView later fills.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * 
 *	礼物信息Item
 */
@SuppressLint("InflateParams") 
public class LiveGiftVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	ImageView mIconImg;
	TextView mMasonryNumTv;
	
	public LiveGiftVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_live_gift_list, null);
		
		mIconImg = (ImageView) mView.findViewById(R.id.item_gift_icon);
		mMasonryNumTv = (TextView) mView.findViewById(R.id.item_gift_num);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		GiftBean gb = (GiftBean) t;
		
		// If the icon load fails, the icon_masonry drawable is shown instead of the gift picture.
		// total_amount goes straight into the text view.
		Glide.with(mContext).load(gb.pic_url).error(R.drawable.icon_masonry).into(mIconImg);
		mMasonryNumTv.setText(gb.total_amount);
	}

}
