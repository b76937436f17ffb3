/*
 * Fills a header view with a row of course chips and a grid of live items taken from
 * MiddleSchoolFragment's static lists. The constructor finds the row, grid and scroll view once;
 * bindData ignores its argument, points this class's static lists at the fragment's and rebuilds
 * from them on each call. One click listener serves the row, every chip and the grid adapter, and
 * tells the chips apart by view id and tag.
 */
package com.edu.k12.view.initview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.utils.PublicArrayAndList;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.fragment.MiddleSchoolFragment;
import com.edu.k12.view.vh.LiveVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainView2 extends BaseView{

	/**
	 * Static fields, shared by every MainView2 instance; only the course and live lists are
	 * reassigned, in bindData.
	 */
	public static List<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();
	public static List<FocusPicBean> mPicList = new ArrayList<FocusPicBean>();
	public static List<CourseBean> mCourseList = new ArrayList<CourseBean>();
	public static List<LiveBean> mLiveList = new ArrayList<LiveBean>();
	
	Context mContext;
	View mView;
	View.OnClickListener mOnClickListener;
    HorizontalScrollView mMyHorizontalScrollView;
    LinearLayout mParentLayout;
    AsiaGridView mAsiaGridView;
	
	public MainView2(Context mContext, View view, View.OnClickListener onClickListener) {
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
		mCourseList = MiddleSchoolFragment.mCourseList;
		mLiveList = MiddleSchoolFragment.mLiveList;
		// With no courses the row is not touched, so chips from an earlier bind stay visible.
		if(mCourseList.size() > 0 ){
			
			int count=mParentLayout.getChildCount();
			if(count>0){
				// Old chips are removed first so a second bind does not show each course twice.
				mParentLayout.removeAllViews();
			}
			
			for (int i = 0; i < mCourseList.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.activity_index_gallery_item, null); 
				v.setOnClickListener(mOnClickListener);
				// Index as id and course as tag let the shared listener find the tapped course.
				v.setId(i);
				v.setTag(mCourseList.get(i));
				TextView tv = (TextView) v.findViewById(R.id.id_index_gallery_item_text);
				// Backgrounds repeat every five chips: chips 0 and 5 share entry 0.
				tv.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS[i % 5]);
				// Uses the full course name, where MainView uses the short one.
				tv.setText(mCourseList.get(i).course_name);
				mParentLayout.addView(v);
			}
		}		
		
		// The grid only gets a new adapter when there is something to show; otherwise the old one
		// stays.
		if (mLiveList.size() > 0) {
			FHBaseAdapter<LiveBean> mFHBaseAdapter = new FHBaseAdapter<LiveBean>(mContext, mLiveList, LiveVH.class, mOnClickListener);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		}
	}
}
