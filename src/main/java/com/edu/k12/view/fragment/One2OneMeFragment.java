/*
 * Shows the user's own one-to-one courses as a paged list loaded through a One2OnePNet presenter,
 * which reports back through the ICourseLive callbacks. Page one is requested on view creation, on
 * each resume and on swipe refresh, and getCourseLiveList replaces the list and adapter. Pulling
 * up past the end asks for the next page, and getMoreCourseLiveList appends it. Tapping a row or
 * its state button routes by the bean's is_buyer code to a live room, a service detail screen or
 * the start-live screen.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.edu.k12.presenter.net.One2OnePNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.edu.k12.view.activity.StartLiveActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.One2OneVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的1v1课程
 */
@SuppressLint("InflateParams")
public class One2OneMeFragment extends BaseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		ICourseLive {

	@Override
	public void onResume() {
		super.onResume();
		mOne2OnePNet = new One2OnePNet(mActivity, this);
		// Recreates the presenter and reloads page one on each resume; this runs in addition to
		// the load in initView, so the first display requests twice. Paging starts over, as in
		// onRefresh.
		mPage_index = 1;
		mOne2OnePNet.getData("", "", "", "", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_one2one_me, null);
		initView();
	}

	@Override
	public void initView() {
		// The dialog is hidden again by whichever callback finishes the request, success or error.
		setProgressDialogShow(true);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.one2one_swf);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.one2one_listview);
		// Only pull-up loading is enabled on the list; top refresh comes from the
		// SwipeRefreshLayout instead, which is why the list listener's onRefresh is empty.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setXListViewListener(mIXListViewListener);

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of bean indexes, so position 1 maps to index 0;
				// with 10 beans, position 4 reads index 3. The modulo keeps the index below the
				// list size.
				CourseLiveBean cb = mCourseLiveBeanList.get((position - 1)
						% mCourseLiveBeanList.size());
				// Code 1 enters a live room straight away, and Integer.valueOf throws
				// NumberFormatException if room_id is not numeric. Codes 2 to 4 open the service
				// detail screen, 5 opens the start-live screen, and any other value does nothing.
				if ("1".equals(cb.is_buyer)) {
					LiveBean lb = new LiveBean();
					lb.group_id = cb.group_id;
					lb.mobile = cb.mobile;
					lb.like_count = "0";
					lb.live_id = cb.live_id;
					lb.id = cb.id;
					EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
					enter.createRoom(Integer.valueOf(cb.room_id));
				} else if ("2".equals(cb.is_buyer)) {
					Intent intent = new Intent(mActivity,
							ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID,
							cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
					startActivity(intent);
				} else if ("3".equals(cb.is_buyer)) {
					Intent intent = new Intent(mActivity,
							ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID,
							cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
					startActivity(intent);
				} else if ("4".equals(cb.is_buyer)) {
					Intent intent = new Intent(mActivity,
							ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID,
							cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
					startActivity(intent);
				} else if ("5".equals(cb.is_buyer)) {
					Intent intent = new Intent(mActivity,
							StartLiveActivity.class);
					intent.putExtra(StartLiveActivity.COURSE_TAG, cb);
					intent.putExtra(StartLiveActivity.IS_CLICK, "1");
					startActivity(intent);
				}
			}
		});
		mOne2OnePNet = new One2OnePNet(mActivity, this);
		mOne2OnePNet.getData("", "", "", "", "");
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// Both arguments must be non-null; when both are non-empty, two toasts are shown.
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求失败");
		}
		// Every loading indicator is stopped, since this callback may end either a first-page load
		// or a load-more.
		mSwipeRefreshLayout.setRefreshing(false);
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
		mPullToRefreshListView.stopRefresh();

	}

	@Override
	public void getCourseLiveList(List<CourseLiveBean> list) {
		// An empty page keeps the previous list and adapter on screen. A non-empty one becomes the
		// backing list itself, so later appends to mCourseLiveBeanList reach the adapter.
		if (list.size() > 0) {
			mCourseLiveBeanList = list;
			mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity,
					mCourseLiveBeanList, One2OneVH.class, this);
			mPullToRefreshListView.setAdapter(mFHBaseAdapter);
		} else {
			ToastUtils.showLong(mActivity, "暂无数据哦");
		}
		mSwipeRefreshLayout.setRefreshing(false);
		setProgressDialogShow(false);
		mPullToRefreshListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage_index = 1;
		mSwipeRefreshLayout.setRefreshing(true);
		mOne2OnePNet.getData("", "", "", "", "");
	}

	@Override
	public void onClick(View v) {
		// This fragment is handed to the adapter as a click listener; the clicked view's tag must
		// hold its CourseLiveBean, or the cast fails.
		CourseLiveBean cb = (CourseLiveBean) v.getTag();
		switch (v.getId()) {
		case R.id.item_one2one_state:
			// Same routing as the row click, except that the LiveBean's id takes live_id here and
			// live_id itself is left unset.
			if ("1".equals(cb.is_buyer)) {
				LiveBean lb = new LiveBean();
				lb.group_id = cb.group_id;
				lb.mobile = cb.mobile;
				lb.like_count = "0";
				lb.id = cb.live_id;
				EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
				enter.createRoom(Integer.valueOf(cb.room_id));
			} else if ("2".equals(cb.is_buyer)) {
				Intent intent = new Intent(mActivity,
						ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
				startActivity(intent);
			} else if ("3".equals(cb.is_buyer)) {
				Intent intent = new Intent(mActivity,
						ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
				startActivity(intent);
			} else if ("4".equals(cb.is_buyer)) {
				Intent intent = new Intent(mActivity,
						ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
				startActivity(intent);
			} else if ("5".equals(cb.is_buyer)) {
				Intent intent = new Intent(mActivity, StartLiveActivity.class);
				intent.putExtra(StartLiveActivity.COURSE_TAG, cb);
				intent.putExtra(StartLiveActivity.IS_CLICK, "1");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	PullToRefreshListView.IXListViewListener mIXListViewListener = new PullToRefreshListView.IXListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			setProgressDialogShow(true);
			// The page index advances before the request and is not rolled back on an empty or
			// failed result; if page 2 comes back empty, the next pull asks for page 3.
			mPage_index++;
			mOne2OnePNet.getMoreData("", "", "", "", "", mPage_index);
		}
	};

	@Override
	public void getMoreCourseLiveList(List<CourseLiveBean> list) {
		if (list.size() > 0) {
			// Appends to the list the adapter already holds, so notifying is enough; this needs a
			// non-empty first page to have created mFHBaseAdapter.
			mCourseLiveBeanList.addAll(list);
			mFHBaseAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showLong(mActivity, "没有更多数据了");
		}
		mPullToRefreshListView.stopLoadMore();
		mSwipeRefreshLayout.setRefreshing(false);
		setProgressDialogShow(false);
	}

	List<CourseLiveBean> mCourseLiveBeanList = new ArrayList<CourseLiveBean>();
	SwipeRefreshLayout mSwipeRefreshLayout;
	PullToRefreshListView mPullToRefreshListView;
	LinearLayoutManager mLinearLayoutManager;
	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
	One2OnePNet mOne2OnePNet;
	View mView;
	/**
	 * One-based page number: page 1 comes from getData, later pages from getMoreData.
	 */
	int mPage_index = 1;
}
