/*
 * Shows one category page's courses in a grid inside a scroll view, loading them through
 * GetCategoryListPNet, which answers through the ICategoryList callbacks getCategoryList and
 * getMoreCategoryList. Releasing a touch at the very top reloads page one, and releasing near the
 * bottom asks for the next page while isLoadMore holds. mPage_index and isLoadMore are the paging
 * state shared by the touch listener, setRoleName and both callbacks, and every request carries
 * the role filter kept in mRole. The course list lives in the fragment instance, so a recreated
 * view is rebuilt from it instead of fetching again.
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

/**
 * 课程table页面fragment
 */
@SuppressLint("InflateParams")
public class Course9Fragment extends BaseFragment implements ICategoryList,View.OnClickListener {

	View mView;
	ScrollView mScrollView;
	AsiaGridView mAsiaGridView;
	LinearLayout mLinearLayout;
	/**
	 * Item clicks index into this list by position; after a first load it is the same list object
	 * the adapter was built over.
	 */
	List<CourseLiveBean> mCourseList=new ArrayList<CourseLiveBean>();
	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
	GetCategoryListPNet mGetCategoryListPNet;
	/**
	 * Scroll offset read at the last finger release; -1 until the first release.
	 */
	int lastY = -1;
	/**
	 * One-based number of the last page requested; every full reload resets it to 1.
	 */
	int mPage_index;
	/**
	 * Cleared when a page comes back empty, which stops page requests until a reload at the top or
	 * a new role sets it again.
	 */
	boolean isLoadMore;
	String mRole;
	public Course9Fragment() {
		mPage_index=1;
		isLoadMore=true;
		mRole="";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// The role is stored even while the fragment is detached, so a later initView request
		// already carries it.
		mRole=roleName;
		if(mActivity!=null){
			isLoadMore=true;
			mPage_index=1;
			setProgressDialogShow(true);
			// A fresh presenter replaces the one made in initView, and paging restarts at page one
			// so scrolling can fetch more again.
			mGetCategoryListPNet=new GetCategoryListPNet(mActivity,this);
			mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.subjectId(8), mRole);
		}
	}
	
	@Override
	public void initView() {
		mScrollView=(ScrollView) mView.findViewById(R.id.follow_scrollview);
		mAsiaGridView=(AsiaGridView) mView.findViewById(R.id.follow_gridview);
		mLinearLayout=(LinearLayout) mView.findViewById(R.id.follow_empty_layout);
		mScrollView.setOnTouchListener(new ScrollView.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					lastY = mScrollView.getScrollY();
					// distanceToBottom is what is left below the view: content height minus view
					// height minus scroll offset; under 500 the next page is requested. A list that
					// does not scroll stays at the top.
					int distanceToBottom=mScrollView.getChildAt(0).getHeight()-mScrollView.getHeight()-lastY;
					// Example: content 3000 px, view 1200 px and a 1400 px scroll give 400, so the
					// next page is requested; a 1000 px scroll leaves 800 and nothing happens.
					if(lastY>0&&distanceToBottom<500){
						if(isLoadMore){
							setProgressDialogShow(true);
							// The index moves forward before the call, so getMoreData receives the
							// number of the page being asked for.
							mPage_index++;
							mGetCategoryListPNet.getMoreData(mPage_index, CategoryActivity.mCategory_id, CategoryActivity.subjectId(8), mRole);
						}
					}else{
						// A release in the middle of the list does nothing; only an offset of
						// exactly 0 reloads.
						if(lastY==0){
							isLoadMore=true;
							mPage_index=1;
							setProgressDialogShow(true);
							mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.subjectId(8), mRole);
						}
					}
				}
				// Returning false leaves the touch to the scroll view, so scrolling itself keeps
				// working.
				return false;
			}
		});
		mAsiaGridView.setOnItemClickListener(new AsiaGridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final CourseLiveBean cb = mCourseList.get(position);
				HavePermissionUtil pu = new HavePermissionUtil(mActivity);
				pu.isCanSee(cb);
			}
		});
		mGetCategoryListPNet=new GetCategoryListPNet(mActivity, this);
		// A list kept from an earlier view is shown again without a network call.
		if(mCourseList.size()>0){
			mFHBaseAdapter=new FHBaseAdapter<CourseLiveBean>(mActivity, mCourseList, CategoryCourseVH.class, this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		}else{
			// Index 8 is read only when the category list has nine entries or more; otherwise
			// mCourse_id is used.
			if(CategoryActivity.mCategoryList.size()>8){
				mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.mCategoryList.get(8).id, mRole);
			}else{
				mGetCategoryListPNet.getData(CategoryActivity.mCategory_id, CategoryActivity.mCourse_id, mRole);
			}
		}
	}

    @Override
    public void onError(String errorString, String errorMsg) {
        // Both toasts can appear when both strings are non-empty, and the dialog closes either
        // way.
        if(!errorMsg.isEmpty()){
        	ToastUtils.showLong(mActivity, "请求错误");
        }
        if(!errorString.isEmpty()){
        	ToastUtils.showLong(mActivity, "请检查网络");
        }
        setProgressDialogShow(false);
    }
    
	/**
	 * This fragment is handed to each FHBaseAdapter as its listener; clicks that reach here do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void getCategoryList(List<CategoryBean> categoryList,List<CourseLiveBean> courseLiveList) {
		// A non-empty result replaces both the list object and the adapter. An empty one hides the
		// grid, shows the empty layout and keeps the old list.
		if (courseLiveList.size()>0) {
			mAsiaGridView.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			this.mCourseList=courseLiveList;
			mFHBaseAdapter=new FHBaseAdapter<CourseLiveBean>(mActivity, courseLiveList, CategoryCourseVH.class,this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		}else{
			mAsiaGridView.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
		}
        setProgressDialogShow(false);
	}
	@Override
	public void getMoreCategoryList(List<CourseLiveBean> courseLiveList) {
		if (courseLiveList.size()>0) {
			// The items go into the list the current adapter was built over, so
			// notifyDataSetChanged shows them without a new adapter.
			mCourseList.addAll(courseLiveList);
			mFHBaseAdapter.notifyDataSetChanged();
		}else{
			isLoadMore=false;
			ToastUtils.showLong(mActivity, "没有更多直播了");
		}
		setProgressDialogShow(false);
	}

}
