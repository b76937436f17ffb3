/*
 * Fills a grid with live courses for category index 4 page by page; a touch ending at the top
 * refetches page 1, and one ending within 500 of the bottom fetches the next page. onCreateView
 * runs init, which inflates the layout and then calls initView. initView sets the scroll and item
 * listeners and requests data when no courses are held yet. The ICategoryList callbacks close the
 * loop: getCategoryList installs a fresh list and adapter, getMoreCategoryList grows the current
 * list, and onError closes the progress dialog.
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
public class Course5Fragment extends BaseFragment implements ICategoryList,
		View.OnClickListener {

	View mView;
	AsiaGridView mAsiaGridView;
	GetCategoryListPNet mGetCategoryListPNet;
	/**
	 * Survives view recreation; initView shows it again if non-empty, getCategoryList replaces it,
	 * and getMoreCategoryList extends it.
	 */
	List<CourseLiveBean> mCourseList = new ArrayList<CourseLiveBean>();
	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
	LinearLayout mLinearLayout;
	ScrollView mScrollView;
	int lastY = -1;
	/**
	 * Starts at 1 and is incremented before every load-more, so requests go 2, 3, and so on until
	 * a refresh or setRoleName resets it.
	 */
	int mPage_index = 1;
	/**
	 * Becomes false when a page comes back empty, blocking load-more until a top refresh or
	 * setRoleName.
	 */
	boolean isLoadMore = true;
	String mRole = "";
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {  
		init();
	    return mView;  
	}

	@Override
	public void init() {
		// Runs before initView, which needs mView to find the scroll view, grid and empty layout.
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_follow, null);

		initView();
	}

	@Override
	public void setRoleName(String role,String unused) {
		// The role is saved first, so requests made after attachment use it even if mActivity was
		// null here. When mActivity exists, paging resets and page 1 of subjectId(4) is requested.
		// The second argument is ignored.
		mRole = role;
		if(mActivity!=null){
			isLoadMore = true;
			mPage_index = 1;
			setProgressDialogShow(true);//显示
			// Takes the place of the initView presenter; touch handling reads the field, so it
			// switches to this one.
			mGetCategoryListPNet = new GetCategoryListPNet(mActivity,this);		
			mGetCategoryListPNet.getData(CategoryActivity.mCategory_id,CategoryActivity.subjectId(4),mRole);
		}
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
					// Example: content 3200 tall, view 1100, offset 1700 leaves 3200 - 1100 - 1700
					// = 400 < 500, so another page loads. An offset of 1500 leaves 600, so nothing
					// happens.
					lastY = mScrollView.getScrollY();
					// An offset within 500 of the end of the content (its height minus the view's)
					// counts as the bottom; a list that does not scroll stays at the top.
					if (lastY > 0 && mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() - lastY < 500) {// 滑动到底部
						if(isLoadMore){
							setProgressDialogShow(true);//显示
							// The page advances before the request is sent, so the request asks
							// for the new value.
							mPage_index++;
							// With fewer than five categories, CategoryActivity.mCourse_id is used.
							mGetCategoryListPNet.getMoreData(mPage_index,CategoryActivity.mCategory_id,CategoryActivity.subjectId(4),mRole);
						}
					} else if (lastY == 0) {// 滑动到顶部
						// A touch ending at offset 0 reloads from page 1 and lets load-more
						// resume.
						isLoadMore = true;
						mPage_index = 1;
						setProgressDialogShow(true);//显示
						mGetCategoryListPNet.getData(CategoryActivity.mCategory_id,CategoryActivity.subjectId(4),mRole);
					}

				}

				// The touch is not consumed, so normal scrolling is unaffected.
				return false;
			}
		});

		mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position maps into mCourseList, the list behind the current adapter.
				CourseLiveBean cb = mCourseList.get(position);
				HavePermissionUtil pu = new HavePermissionUtil(mActivity);
				pu.isCanSee(cb);
			}
		});

		// 请求数据
		mGetCategoryListPNet = new GetCategoryListPNet(mActivity,this);

		// Courses kept from before the view was rebuilt are rebound directly, with no request.
		if (mCourseList.size() > 0) {
			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity,
					mCourseList, CategoryCourseVH.class, this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		} else {
			// Example: 5 categories satisfy size() > 4 and request entry 4's id; 4 categories take
			// the else branch.
			if(CategoryActivity.mCategoryList.size()>4){
				mGetCategoryListPNet.getData(CategoryActivity.mCategory_id,
					CategoryActivity.mCategoryList.get(4).id, mRole);
			}else{
				// With fewer than five categories, the request falls back to CategoryActivity.mCourse_id.
				mGetCategoryListPNet.getData(CategoryActivity.mCategory_id,
						CategoryActivity.mCourse_id, mRole);	
			}
		}

	}

	@Override
	public void onError(String error, String message) {
		// Both arguments are dereferenced, so a null error or message throws.
		if(!message.isEmpty()){
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if(!error.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		// Runs whichever toasts appeared, so no error leaves the dialog showing.
		setProgressDialogShow(false);//关闭
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void getCategoryList(List<CategoryBean> categoryList,
			List<CourseLiveBean> courseList) {
		// On an empty result mCourseList is left as is and only the empty layout is shown.
		if (courseList.size() > 0) {
			mAsiaGridView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			// Sharing the callback's list with the new adapter keeps item clicks and appends
			// consistent with the grid.
			mCourseList = courseList;
			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity, courseList,
					CategoryCourseVH.class, this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		} else {
			mAsiaGridView.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
		}
		
		setProgressDialogShow(false);//关闭

	}

	@Override
	public void getMoreCategoryList(List<CourseLiveBean> courseList) {
		
		if (courseList.size() > 0) {
			// Appends into the list the adapter was built on, so a notify redraws it.
			mCourseList.addAll(courseList);
			mFHBaseAdapter.notifyDataSetChanged();
		}else{
			// The last page has been reached; no more pages are requested until a refresh.
			isLoadMore = false;
			
			ToastUtils.showLong(mActivity, "没有更多直播了");
		}
		
		setProgressDialogShow(false);//关闭

	}

}
