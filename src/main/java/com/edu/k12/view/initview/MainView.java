/*
 * Fills a header view with a horizontal row of course chips and a grid of live items, both read
 * from static lists held in K12App. The constructor looks up the row, grid and scroll view once;
 * bindData ignores its argument and rebuilds from those shared lists each time it runs. Every chip
 * and the grid adapter receive the same click listener, which tells chips apart by view id and
 * tag.
 */
package com.edu.k12.view.initview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.edu.k12.R;
import com.edu.k12.app.K12App;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.cusview.CustomTextView;
import com.edu.k12.utils.PublicArrayAndList;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.LiveVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainView extends BaseView{

	/**
	 * Static, so shared by every MainView instance; bindData repoints the course and live lists at
	 * K12App's lists.
	 */
	public static List<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();
	public static List<FocusPicBean> mPicList = new ArrayList<FocusPicBean>();
	public static List<CourseBean> mCourseList = new ArrayList<CourseBean>();
	public static List<LiveBean> mLiveList = new ArrayList<LiveBean>();
	
	int i = 0;
	
	Context mContext;
	View mView;
	View.OnClickListener mOnClickListener;
    HorizontalScrollView mMyHorizontalScrollView;
    LinearLayout mParentLayout;
    AsiaGridView mAsiaGridView;
	
	public MainView(Context mContext, View view, View.OnClickListener onClickListener) {
		super(mContext, view, onClickListener);
		this.mContext = mContext;
		mView = view;
		mOnClickListener = onClickListener;
		
		mMyHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.item_school_horizontalScrollView);
		mParentLayout = (LinearLayout) mView.findViewById(R.id.item_school_course);
		mParentLayout.setOnClickListener(mOnClickListener);
		mAsiaGridView = (AsiaGridView) mView.findViewById(R.id.item_school_gridview);
	}

	@Override
	public void bindData(Object obj) {
		mCourseList = K12App.mCourseList;
		mLiveList = K12App.mLiveList;
		if(K12App.mCourseList.size() > 0 ){
			
			int count=mParentLayout.getChildCount();
			if(count>0){
				// Clearing first keeps repeated binds from stacking a second set of chips.
				mParentLayout.removeAllViews();
			}
			
			for (int i = 0; i < mCourseList.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.activity_index_gallery_item, null); 
				v.setOnClickListener(mOnClickListener);
				// The id is the chip's index (0, 1, 2, ...) and the tag the course itself, so the
				// shared listener can tell which chip was tapped.
				v.setId(i);
				v.setTag(mCourseList.get(i));
				CustomTextView tv = (CustomTextView) v.findViewById(R.id.id_index_gallery_item_text);
				// i % 5 cycles through the first five backgrounds: chip 7 uses entry 7 % 5 = 2.
				tv.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS[i % 5]);
				// This row shows the course's short name.
				tv.setText(mCourseList.get(i).short_course_name);
				mParentLayout.addView(v);
			}
		}		
		
		// An empty live list keeps whatever adapter the grid already had.
		if (mLiveList.size() > 0) {
			FHBaseAdapter<LiveBean> mFHBaseAdapter = new FHBaseAdapter<LiveBean>(mContext, mLiveList, LiveVH.class, mOnClickListener);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		}
	}
}
