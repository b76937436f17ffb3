/*
 * Shows a course entry with a cover picture, title, category and course name from a
 * CourseLiveBean. Only the title view reacts to clicks. On each bind it gets the listener and the
 * bean as its tag, so the handler knows which course was picked. updateView depends on the views
 * that newView caches.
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
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * 
* Description : 课程类别
 */
@SuppressLint("InflateParams") 
public class CategoryCourseVH implements FHBaseAdapter.IUpdatableViewHolder {
	
	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	ImageView mHotIconImg;
	TextView mHotTitleTv;
	TextView mHotCategoryTv;
	TextView mHotCourseTv;
	View v;
	
	public CategoryCourseVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_school_hot, null);
		
		mHotIconImg = (ImageView) mView.findViewById(R.id.hot_icon);
		mHotTitleTv = (TextView) mView.findViewById(R.id.hot_title);
		mHotCategoryTv = (TextView) mView.findViewById(R.id.hot_category);
		mHotCourseTv = (TextView) mView.findViewById(R.id.hot_course);
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		CourseLiveBean lb = (CourseLiveBean) t;
		
		mHotTitleTv.setOnClickListener(mListener);
		mHotTitleTv.setTag(lb);
		
		// No error drawable is given here, unlike most rows, so a failed cover load has no
		// fallback image.
		Glide.with(mContext).load(lb.cover_pic).into(mHotIconImg);
		// The title gets a label prefix: title "Math" becomes "主题：Math".
		mHotTitleTv.setText("主题：" + lb.title);
		mHotCategoryTv.setText(lb.category_name);
		mHotCourseTv.setText(lb.course_name);
	}

}
