/*
 * Shows a paged grid of course items for the category held in CategoryActivity's static fields. It
 * uses entry 0 of the category list and subjectId(0). GetCategoryListPNet fetches the data and
 * reports back through ICategoryList: getCategoryList replaces the grid's contents, and
 * getMoreCategoryList appends a page. The ScrollView touch listener chooses between the two when
 * the finger lifts: near the bottom it asks for the next page, and at the top it reloads page 1.
 * setRoleName also reloads page 1 with a new role. mPage_index, isLoadMore and mCourseList carry
 * the paging state between these calls.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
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

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class Course1Fragment extends BaseFragment implements ICategoryList,
		View.OnClickListener {

	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;

	LinearLayout mLinearLayout;

	List<CourseLiveBean> mCourseList = new ArrayList<CourseLiveBean>();

	AsiaGridView mAsiaGridView;

	ScrollView mScrollView;

	// Scroll offset recorded when the finger last lifted; it is -1 until the first touch.
	int lastY = -1;

	// Number of the most recently requested page; it is incremented before each getMoreData call
	// and reset to 1 on a full reload.
	int mPage_index = 1;

	// Cleared when a page comes back empty, which stops further next-page requests. It is set
	// again by a reload at the top or by a role change.
	boolean isLoadMore = true;

	GetCategoryListPNet mGetCategoryListPNet;

	String mRole = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();

		return mView;
	}

	View mView;

	@Override
	public void init() {

		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_follow, null);

		initView();
	}

	@Override
	public void setRoleName(String name, String unused) {
		mRole = name;

		// The role is stored even when the fragment is detached, but the reload only runs when
		// mActivity is set; it uses a new presenter and starts again at page 1.
		if (null != mActivity) {

			mGetCategoryListPNet = new GetCategoryListPNet(mActivity, this);

			isLoadMore = true;
			mPage_index = 1;

			setProgressDialogShow(true);

			mGetCategoryListPNet.getData(
					CategoryActivity.mCategory_id,
					CategoryActivity.subjectId(0),
					mRole);
		}

		Log.d(LOG_TAG, "name;;==:" + mRole);

	}

	@Override
	public void initView() {

		mScrollView = (ScrollView) mView.findViewById(R.id.follow_scrollview);

		mAsiaGridView = (AsiaGridView) mView.findViewById(R.id.follow_gridview);

		mLinearLayout = (LinearLayout) mView
				.findViewById(R.id.follow_empty_layout);

		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 获取到距离顶部的距离
					lastY = mScrollView.getScrollY();

					// Remaining scroll distance. For example, with content 3000 px high, a 1000 px
					// viewport and a scroll of 1600, the distance is 400, which is under 500, so
					// the next page is requested.
					int distanceToBottom = mScrollView.getChildAt(0).getHeight()
							- mScrollView.getHeight() - lastY;

					if (lastY > 0 && distanceToBottom < 500) {

						if (isLoadMore) {
							setProgressDialogShow(true);

							mPage_index++;

							mGetCategoryListPNet.getMoreData(mPage_index,
									CategoryActivity.mCategory_id,
									CategoryActivity.subjectId(0),
									mRole);
						}

					} else if (lastY == 0) {
						isLoadMore = true;
						mPage_index = 1;

						setProgressDialogShow(true);

						mGetCategoryListPNet.getData(
								CategoryActivity.mCategory_id,
								CategoryActivity.subjectId(0),
								mRole);
					}
				}

				// Returning false leaves the touch to the ScrollView, so normal scrolling still
				// works.
				return false;
			}

		});

		mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes mCourseList, which is the same list the adapter displays.
				CourseLiveBean cb = mCourseList.get(position);

				HavePermissionUtil pu = new HavePermissionUtil(mActivity);

				pu.isCanSee(cb);

			}
		});

		mGetCategoryListPNet = new GetCategoryListPNet(mActivity, this);

		// When the view is recreated with courses already held, the grid is rebuilt from them
		// without a network call.
		if (mCourseList.size() > 0) {

			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity,
					mCourseList, CategoryCourseVH.class, this);

			mAsiaGridView.setAdapter(mFHBaseAdapter);

		} else {

			// Uses the id of the first category when the list has one, and falls back to
			// mCourse_id otherwise.
			if (CategoryActivity.mCategoryList.size() > 0) {

				mGetCategoryListPNet.getData(
						CategoryActivity.mCategory_id,
						CategoryActivity.mCategoryList.get(0).id, mRole);

			} else {

				mGetCategoryListPNet.getData(
						CategoryActivity.mCategory_id,
						CategoryActivity.mCourse_id, mRole);

			}
		}
	}

	@Override
	public void onError(String errorString, String errorMsg) {

		// The two checks are independent, so both toasts can appear for a single error.
		if (!errorMsg.isEmpty()) {

			ToastUtils.showLong(mActivity, "请求错误");
		}

		if (!errorString.isEmpty()) {

			ToastUtils.showLong(mActivity, "请检查网络");

		}

		setProgressDialogShow(false);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void getCategoryList(List<CategoryBean> cateList,
			List<CourseLiveBean> courseList) {

		if (courseList.size() > 0) {

			mAsiaGridView.setVisibility(View.VISIBLE);

			mLinearLayout.setVisibility(View.GONE);

			// The adapter and mCourseList share this list object, so items appended later by
			// getMoreCategoryList show up after notifyDataSetChanged.
			mCourseList = courseList;

			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity,
					courseList, CategoryCourseVH.class, this);

			mAsiaGridView.setAdapter(mFHBaseAdapter);

		} else {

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
			// An empty page ends paging until the next reload; mPage_index keeps its value.
			isLoadMore = false;

			ToastUtils.showLong(mActivity, "没有更多直播了");
		}

		setProgressDialogShow(false);
	}

}
