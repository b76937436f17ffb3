/*
 * Inflates a message row and caches its avatar, red-dot mark, name and time views. updateView
 * binds no data from the item, so the views stay as inflated. The click listener passed in is
 * stored but never attached to any view.
 */
package com.edu.k12.view.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;

public class AVMessageVH implements FHBaseAdapter.IUpdatableViewHolder{

	Context mContext;
	View mView; 
	View.OnClickListener mListener;
	
	CircleImageView mAvatarImg;
	TextView mMarkTv; //小红点
	TextView mNameTv;
	TextView mTimeTv; //时间
	
	public AVMessageVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		// The child views are looked up once here, so later binds can reuse them without calling
		// findViewById again.
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_av_message, null);
		
		mMarkTv = (TextView) mView.findViewById(R.id.item_av_message_mark);
		mAvatarImg = (CircleImageView) mView.findViewById(R.id.item_av_message_avatar);
		mNameTv = (TextView) mView.findViewById(R.id.item_av_message_name);
		mTimeTv = (TextView) mView.findViewById(R.id.item_av_message_time);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		
	}

}
