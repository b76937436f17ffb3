/*
 * Shows a paged grid of courses for category entry 6 of CategoryActivity's shared static data, and
 * a tap passes the chosen course to HavePermissionUtil. onCreateView inflates the layout, and
 * initView wires the listeners and makes the first request. GetCategoryListPNet answers through
 * getCategoryList, getMoreCategoryList or onError. Lifting a finger at the top resets paging to
 * page 1, as setRoleName also does, and lifting near the bottom asks for the next page.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.edu.k12.R;
import com.edu.k12.avutil.HavePermissionUtil;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.imp.ICategoryList;
import com.edu.k12.presenter.net.GetCategoryListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.CategoryActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.CategoryCourseVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class Course7Fragment extends BaseFragment implements ICategoryList, View.OnClickListener {
	GetCategoryListPNet mGetCategoryListPNet;
	AsiaGridView mAsiaGridView;
	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
	View mView;
	LinearLayout mLinearLayout;
	ScrollView mScrollView;
	/**
	 * Item clicks index into this list, so it must match the grid's order; the first page replaces
	 * it and later pages are appended.
	 */
	List<CourseLiveBean> mCourseList = new ArrayList<CourseLiveBean>();
	int lastY = -1;
	int mPage_index = 1;// 列表的当前页
	/**
	 * Cleared when a later page comes back empty, which stops page requests until a reset to page
	 * 1.
	 */
	boolean isLoadMore = true;
	String mRole = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_follow, null);
		initView();
	}

	@Override
	public void setRoleName(String roleName, String unused) {
		mRole = roleName;
		// Without an activity only the role is stored, and it is sent with the next request.
		if (mActivity != null) {
			isLoadMore = true;
			mPage_index = 1;
			setProgressDialogShow(true);
			mGetCategoryListPNet = new GetCategoryListPNet(mActivity, this);
			mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.subjectId(6), mRole);
		}
	}

	@Override
	public void initView() {
		mScrollView = (ScrollView) mView.findViewById(R.id.follow_scrollview);
		mAsiaGridView = (AsiaGridView) mView.findViewById(R.id.follow_gridview);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.follow_empty_layout);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: content 3000 high, view 1200, offset 1400 gives 3000 - 1200 - 1400
					// = 400, under 500, so the next page is requested; at offset 1200 the gap is
					// 600 and nothing happens.
					lastY = mScrollView.getScrollY();
					// Triggers only on finger lift; when the scroll offset comes within 500 of the
					// end of the content (its height minus the view's), the next page is loaded. A
					// list that does not scroll stays at the top.
					if (lastY > 0 && (mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() - lastY) < 500) {
						if (isLoadMore) {
							setProgressDialogShow(true);
							mPage_index++;
							// Uses mCategoryList.get(6), or mCourse_id with fewer than seven entries;
							// the page index goes up before the request is sent.
							mGetCategoryListPNet.getMoreData(mPage_index, CategoryActivity.mCategory_id, CategoryActivity.subjectId(6), mRole);
						}
					} else if (lastY == 0) {
						// Lifting at the very top reloads page 1 and re-enables paging; offsets
						// between the top and the last 500 do nothing.
						isLoadMore = true;
						mPage_index = 1;
						setProgressDialogShow(true);
						mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.subjectId(6), mRole);
					}
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
		mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CourseLiveBean cb = mCourseList.get(position);
				new HavePermissionUtil(mActivity).isCanSee(cb);
			}
		});

		// Made before the branch so the touch listener has a presenter even when cached courses
		// skip the fetch.
		mGetCategoryListPNet = new GetCategoryListPNet(mActivity, this);
		// A rebuilt view with courses already loaded shows them again without a request.
		if (mCourseList.size() > 0) {
			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity, mCourseList, CategoryCourseVH.class, this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		} else if (CategoryActivity.mCategoryList.size() > 6) {
			// The first load takes entry 6's id directly; the later requests go through
			// subjectId(6).
			mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.mCategoryList.get(6).id, mRole);
		} else {
			// With fewer than seven categories, mCourse_id is used as the category id instead.
			mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.mCourse_id, mRole);
		}
	}

	@Override
	public void onError(String err, String errMsg) {
		String message = "";
		// errMsg is checked before err, so one failure can show both toasts; the dialog is hidden
		// either way.
		if (!errMsg.isEmpty()) {
			message = "请求错误";
			ToastUtils.showLong(mActivity, message);
		}
		if (!err.isEmpty()) {
			message = "请检查网络";
			ToastUtils.showLong(mActivity, message);
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void getCategoryList(List<CategoryBean> categoryList, List<CourseLiveBean> courseList) {
		if (courseList.size() > 0) {
			mAsiaGridView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			// The adapter is built from this same list object, which getMoreCategoryList appends
			// to.
			mCourseList = courseList;
			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity, courseList, CategoryCourseVH.class, this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		} else {
			// An empty first page shows the empty layout; mCourseList keeps its earlier entries.
			mAsiaGridView.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getMoreCategoryList(List<CourseLiveBean> courseList) {
		if (courseList.size() > 0) {
			mCourseList.addAll(courseList);
			mFHBaseAdapter.notifyDataSetChanged();
		} else {
			// mPage_index stays on the empty page's number until a reset sets it to 1.
			isLoadMore = false;
			ToastUtils.showLong(mActivity, "没有更多直播了");
		}
		setProgressDialogShow(false);
	}
}
