/*
 * Fills a header view with a row of course chips and a grid of live items from ArtFragment's
 * static lists. The constructor resolves the row, grid and scroll view once; bindData ignores its
 * argument, repoints the static course and live lists at ArtFragment's and rebuilds from them
 * whenever it is called. Row, chips and grid adapter all share one click listener, which
 * identifies a chip by its index id and course tag.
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
import com.edu.k12.view.fragment.ArtFragment;
import com.edu.k12.view.vh.LiveVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainView4 extends BaseView{

	/**
	 * Static and shared across instances; bindData reassigns the course and live lists to
	 * ArtFragment's.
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
	
	public MainView4(Context mContext, View view, View.OnClickListener onClickListener) {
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
		mCourseList = ArtFragment.mCourseList;
		mLiveList = ArtFragment.mLiveList;
		// Nothing happens to the row when there are no courses, so earlier chips remain.
		if(mCourseList.size() > 0 ){			
			int count=mParentLayout.getChildCount();
			if(count>0){
				// Clears the row so rebinding does not duplicate chips.
				mParentLayout.removeAllViews();
			}			
			for (int i = 0; i < mCourseList.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.activity_index_gallery_item, null); 
				v.setOnClickListener(mOnClickListener);
				// Position as id and the course as tag are what the shared listener uses to
				// resolve a tap.
				v.setId(i);
				v.setTag(mCourseList.get(i));
				TextView tv = (TextView) v.findViewById(R.id.id_index_gallery_item_text);
				// Five backgrounds in turn: chip 12 gets entry 12 % 5 = 2.
				tv.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS[i % 5]);
				tv.setText(mCourseList.get(i).course_name);
				mParentLayout.addView(v);
			}
		}
		// The grid keeps its previous adapter when the live list is empty.
		if (mLiveList.size() > 0) {
			FHBaseAdapter<LiveBean> mFHBaseAdapter = new FHBaseAdapter<LiveBean>(mContext, mLiveList, LiveVH.class, mOnClickListener);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		}
	}
}
