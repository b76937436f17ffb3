/*
 * Displays one live course published by another user. newView inflates the layout, caches the
 * views and attaches the shared listener to the state button once. updateView then casts the item
 * to CourseLiveBean, tags the button with it, and writes the status, picture, title, start time,
 * fee, sign-up count and type text.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class OtherPeopleReleaseLiveVH implements FHBaseAdapter.IUpdatableViewHolder{
	View mView;
	Context mContext;
	View.OnClickListener mListener;
	
	Button mLiveStateBton;
	
	TextView mTitleTv;
	ImageView mAvatar;
	TextView mStateTv;
	TextView mPeopleTv;
	TextView mFeeTv;
	TextView mTimeTv;
	TextView mPeopleTypeTv;
	
	public OtherPeopleReleaseLiveVH(Context context, View.OnClickListener listener){
		this.mContext = context;
		this.mListener = listener;
	}
	
	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_other_releaselive, null);
		mAvatar = (ImageView) mView.findViewById(R.id.item_one2one_avatar);
		mPeopleTypeTv = (TextView) mView.findViewById(R.id.item_one2one_people_type);
		mTitleTv = (TextView) mView.findViewById(R.id.item_one2one_name);
		mTimeTv = (TextView) mView.findViewById(R.id.item_one2one_time);
		mFeeTv = (TextView) mView.findViewById(R.id.item_one2one_fee);
		mPeopleTv = (TextView) mView.findViewById(R.id.item_one2one_people_num);
		mLiveStateBton = (Button) mView.findViewById(R.id.item_one2one_state);
		mLiveStateBton.setOnClickListener(mListener);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		CourseLiveBean cb = (CourseLiveBean) obj;
		// The tag is refreshed on each bind, so the listener attached once in newView receives the
		// bean for the row as currently shown.
		mLiveStateBton.setTag(cb);
		mLiveStateBton.setText(cb.status_text);
		
		Glide.with(mContext).load(cb.pic).into(mAvatar);
		mTitleTv.setText(cb.name);
		mTimeTv.setText(cb.service_start_time + " 开课");
		// The fee is shown without the currency prefix that the sibling rows add.
		mFeeTv.setText(cb.total_amount);
		// The join count gets a sign-up suffix; for example, 12 shows as "12人已报名".
		mPeopleTv.setText(cb.join_count + "人已报名");
		mPeopleTypeTv.setText(cb.type_text);
	}
}
