/*
 * Shows the courses released by the user whose homepage is open, as a list filled page by page
 * through MyCoursePNet. initView sets up the swipe spinner for refresh and the list footer for
 * load-more, then asks for the first page. The presenter gets this fragment as its ICourseLive
 * callback: getCourseLiveList replaces the data and adapter, and getMoreCourseLiveList appends to
 * them. A row tap and a tap on a row's state view both route by the course's is_buyer code to a
 * live room, the service detail screen or the live start screen. page_index and mCourseList are
 * the state these paths share.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.edu.k12.R;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.presenter.net.MyCoursePNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.OtherPeopleHomepageActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.edu.k12.view.activity.StartLiveActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.OtherPeopleReleaseLiveVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页中个人发布的课程
 */

@SuppressLint("InflateParams")
public class OtherPeopleHomepageReleaseCourseFragment extends BaseFragment implements View.OnClickListener, ICourseLive, PullToRefreshListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Target user id, copied from OtherPeopleHomepageActivity.to_uid when the view is inflated;
	 * both first-page requests, in initView and onRefresh, send it.
	 */
	String uid = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {			
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_other_people_homepage_course, null);
		uid = OtherPeopleHomepageActivity.to_uid;
		initView();
	}

	@Override
	public void initView() {
		setProgressDialogShow(true);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.homepage_swf);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The spinner starts on so the first load shows progress; getCourseLiveList or onError
		// turns it off.
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mPullToRefreshListView=(PullToRefreshListView) mView.findViewById(R.id.homepage_listview);
		// The list only pages forward; pull-down refresh is left to the SwipeRefreshLayout, which
		// calls onRefresh.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setXListViewListener(this);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// The modulo keeps the index below the list size, e.g. pos 3 with 5 courses gives
				// (3-1)%5 = 2.
				Log.d(LOG_TAG, "pos:" + pos);
				// 列表带有头部，位置需减一
				CourseLiveBean cb = mCourseList.get((pos-1)%mCourseList.size());
				//当前登录用户购买过，进入直播页面
				if ("1".equals(cb.is_buyer)) {

					// The room is entered with a LiveBean built from the course, with like_count
					// reset to "0"; room_id must be a decimal integer string or Integer.valueOf
					// throws NumberFormatException.
					LiveBean lb = new LiveBean();
					lb.group_id = cb.group_id;
					lb.mobile = cb.mobile;
					lb.like_count = "0";
					lb.id = cb.live_id;
					EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
					enter.createRoom(Integer.valueOf(cb.room_id));
				}
				//当前登录用户购买过一对一，进入 教学中
				else if ("2".equals(cb.is_buyer)) {

					Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
					startActivity(intent);
				}
				//未购买且机构服务开启，下单
				else if ("3".equals(cb.is_buyer)) {

					Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
					startActivity(intent);
				}
				//未购买且机构服务未开启，进入详情
				else if ("4".equals(cb.is_buyer)) {

					Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
					startActivity(intent);
				}
				else if ("5".equals(cb.is_buyer)) {

					// Code 5 opens StartLiveActivity with the whole course bean and IS_CLICK set
					// to "1"; any code outside 1 to 5 does nothing.
					Intent intent = new Intent(mActivity,StartLiveActivity.class);
					intent.putExtra(StartLiveActivity.COURSE_TAG, cb);
					intent.putExtra(StartLiveActivity.IS_CLICK, "1");
					startActivity(intent);
				}
			}
		});
		
		// The fragment is passed as the ICourseLive callback, whose methods below take the first
		// page, later pages and errors.
		mMyCoursePNet = new MyCoursePNet(mActivity, this);
		mMyCoursePNet.getData(uid);
	}

	@Override
	public void onRefresh() {
		// Back to page 1, so the next load-more after the list is replaced asks for page 2.
		page_index = 1;
		mSwipeRefreshLayout.setRefreshing(true);
		mMyCoursePNet.getData(uid);
	}

	@Override
	public void onLoadMore() {
		setProgressDialogShow(true);
		// The counter is raised before the request: after the first page it is 1, so the first
		// load-more asks for page 2. getMoreData is given only the page number, not uid.
		page_index++;
		mMyCoursePNet.getMoreData(page_index);
	}

	@Override
	public void onError(String errorString, String errorMsg) {

		// Both strings must be non-null, and both toasts show if both are non-empty. Whichever
		// request failed, the footer, dialog and spinner are all stopped so neither load path
		// stays busy.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mContext, "请求错误");
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void getCourseLiveList(List<CourseLiveBean> list) {
		// An empty first page is handed on too, so no stale rows stay and load-more has an
		// adapter to fill.
		mCourseList = list;
		// mCourseList becomes the received list itself, so later appends go into that instance;
		// the adapter is also given this fragment, whose onClick handles taps inside rows.
		mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity, mCourseList,OtherPeopleReleaseLiveVH.class, this);
		mPullToRefreshListView.setAdapter(mFHBaseAdapter);
		if (list.size() == 0) {
			ToastUtils.showLong(mActivity, "还没有发布课程，快去发布吧！");
		}
		setProgressDialogShow(false);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void getMoreCourseLiveList(List<CourseLiveBean> list) {
		
		// An empty page leaves the list and adapter untouched and only tells the user there are no
		// more courses.
		if (list.size() > 0) {
			mCourseList.addAll(list);
			mFHBaseAdapter.notifyDataSetChanged();
		}else {
			ToastUtils.showLong(mActivity, "没有更多的课程了");
		}
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
	}

	@Override
	public void onClick(View v) {


		// The tapped view's tag must hold its row's CourseLiveBean.
		CourseLiveBean cb = (CourseLiveBean) v.getTag();
		Log.d(LOG_TAG, "pos:" + cb);
		switch (v.getId()) {
		
		// Same is_buyer routing as the row click; other view ids fall to default and do nothing.
		case R.id.item_one2one_state:
			
			//当前登录用户购买过，进入直播页面
			if ("1".equals(cb.is_buyer)) {

				LiveBean lb = new LiveBean();
				lb.group_id = cb.group_id;
				lb.mobile = cb.mobile;
				lb.like_count = "0";
				lb.id = cb.live_id;
				EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
				enter.createRoom(Integer.valueOf(cb.room_id));
			}
			//当前登录用户购买过一对一，进入 教学中
			else if ("2".equals(cb.is_buyer)) {

				Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
				startActivity(intent);
			}
			//未购买且机构服务开启，下单
			else if ("3".equals(cb.is_buyer)) {

				Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
				startActivity(intent);
			}
			//未购买且机构服务未开启，进入详情
			else if ("4".equals(cb.is_buyer)) {

				Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
				startActivity(intent);
			}
			else if ("5".equals(cb.is_buyer)) {

				Intent intent = new Intent(mActivity,StartLiveActivity.class);
				intent.putExtra(StartLiveActivity.COURSE_TAG, cb);
				intent.putExtra(StartLiveActivity.IS_CLICK, "1");
				startActivity(intent);
			}
			
			break;
			
		default:
			break;
		}
	}
	
	
	MyCoursePNet mMyCoursePNet;
	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
	List<CourseLiveBean> mCourseList = new ArrayList<CourseLiveBean>();
	/**
	 * 1-based number of the last page requested.
	 */
	int page_index = 1;
	PullToRefreshListView mPullToRefreshListView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	View mView;
	
	
}
