/*
 * Shows one course in an agency's course list, with its picture, name, start time and fee taken
 * from a CourseLiveBean, plus a delete button. The delete button sends clicks to the listener
 * given at construction. It carries the bean as its tag, so a click can be traced back to its
 * course. updateView relies on the views that newView caches.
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
public class AgencyCourseVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	ImageView mIconImg;
	TextView mTitleTv;
	TextView mTeacherContentTv;
	TextView mFeeTv;
	TextView mPeopleNumTv;
	Button mDeleteBton;
	
	public AgencyCourseVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	@Override
	public View newView() {
		
		// Inflating with a null parent leaves the row unattached, which causes a lint warning; the
		// class-level SuppressLint hides that warning.
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_agency_course, null);
		
		mIconImg = (ImageView) mView.findViewById(R.id.item_one2one_avatar);
		mTitleTv = (TextView) mView.findViewById(R.id.item_one2one_name);
		mTeacherContentTv = (TextView) mView.findViewById(R.id.item_one2one_time);
		mFeeTv = (TextView) mView.findViewById(R.id.item_one2one_fee);
		mPeopleNumTv = (TextView) mView.findViewById(R.id.item_one2one_people_num);
		mDeleteBton = (Button) mView.findViewById(R.id.agency_course_delete);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		CourseLiveBean cb = (CourseLiveBean) t;
		
		Glide.with(mContext).load(cb.pic).error(R.drawable.avatar).into(mIconImg);
		mTitleTv.setText(cb.name);
		mTeacherContentTv.setText(cb.service_start_time);
		// The fee is a prefix plus the raw value, so total_amount "99" shows "￥ 99".
		mFeeTv.setText("￥ " + cb.total_amount);
		
		mDeleteBton.setOnClickListener(mListener);
		// The tag is reset on every bind, so a reused row points at the course it currently shows.
		mDeleteBton.setTag(cb);
	}

}
