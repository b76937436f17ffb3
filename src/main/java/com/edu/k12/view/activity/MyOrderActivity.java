/*
 * Lists the user's orders with paged loading from MyOrderPNet and opens a screen that matches each
 * order's kind. getOrderList either replaces the list and adapter or swaps in the empty layout.
 * Load-more asks for page_index + 1, and getMoreOrderList appends the rows and advances the
 * counter. onError closes all three loading indicators, since it can follow either kind of
 * request.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.IGetOrderList;
import com.edu.k12.presenter.net.MyOrderPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.MyOrderVH;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,IGetOrderList, View.OnClickListener{
	SwipeRefreshLayout mSwipeRefreshLayout;
	PullToRefreshListView mPullToRefreshListView;
	MyOrderPNet mMyOrderPNet;
	List<OrderBean> mOrderList = new ArrayList<OrderBean>();
	FHBaseAdapter<OrderBean> mFHBaseAdapter;
	/**
	 * Shown in place of the SwipeRefreshLayout when the first page comes back empty.
	 */
	LinearLayout mEmptyLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

 	@Override
	public void init() {
		setContentView(R.layout.activity_my_order);
		initTitle();
		initView();
	}

	@Override
	public void initView() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.my_order_swf);
		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1,R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshListView = (PullToRefreshListView) $(R.id.my_order_listview);
		// Only load-more is active on the list; pull-down goes to the SwipeRefreshLayout.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setXListViewListener(mIXListViewListener);
		
		mEmptyLayout = (LinearLayout) $(R.id.order_empty_layout);
		
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of mOrderList, so position 1 maps to item 0. With 5
				// orders, position 6 wraps to item 0 through the modulo.
				OrderBean cb = mOrderList.get((position-1)%mOrderList.size());
				// is_buyer is compared as text. "1" enters a live room, "2" to "4" open the same
				// service detail screen, and "5" passes the whole order to StartLiveActivity. Any
				// other value does nothing.
				if("1".equals(cb.is_buyer)){
					// A minimal LiveBean is built from the order's fields, with like_count fixed
					// at "0".
					LiveBean lb = new LiveBean();
					lb.group_id = cb.group_id;
					lb.mobile = cb.mobile;
					lb.like_count = "0";
					lb.id = cb.live_id;
					EnterAVUtil enter = new EnterAVUtil(mActivity,lb);
					// Integer.valueOf throws NumberFormatException if room_id is not a decimal
					// integer.
					enter.createRoom(Integer.valueOf(cb.room_id));
				}else if("2".equals(cb.is_buyer)){
					Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID,cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID,cb.id);
					startActivity(intent);
				}else if("3".equals(cb.is_buyer)){
					Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID,cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID,cb.id);
					startActivity(intent);
				}else if("4".equals(cb.is_buyer)){
					Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID,cb.agency_id);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID,cb.id);
					startActivity(intent);
				}else if("5".equals(cb.is_buyer)){
					Intent intent = new Intent(mActivity, StartLiveActivity.class);
					intent.putExtra(StartLiveActivity.COURSE_TAG,cb);
					intent.putExtra(StartLiveActivity.IS_CLICK,"1");
					startActivity(intent);
				}
			}
		});
		mMyOrderPNet = new MyOrderPNet(mActivity, this);
		mMyOrderPNet.getData();
		// The dialog stays up until getOrderList or onError closes it.
		setProgressDialogShow(true);
	}

	private void initTitle() {
		// 左
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 中
		((TextView)$(R.id.title_middle_tv)).setText("我的订单");
	}

	/**
	 * 子条目监听器
	 */
	@Override
	public void onClick(View v) {
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		// Resetting the page means the next load-more asks for page 2.
		page_index = 1;
		mMyOrderPNet.getData();
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		if(!errorMsg.isEmpty()){
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if(!errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		// The dialog, the swipe spinner and the load-more footer are all reset, whichever request
		// failed.
		setProgressDialogShow(false);
		mSwipeRefreshLayout.setRefreshing(false);
		mPullToRefreshListView.stopLoadMore();
	}

	@Override
	public void getOrderList(List<OrderBean> list) {
		if(list.size() > 0){
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			// Later pages are appended into this same list, which the new adapter holds.
			mOrderList = list;
			mFHBaseAdapter = new FHBaseAdapter<OrderBean>(mActivity, mOrderList,
					MyOrderVH.class, this);
			mPullToRefreshListView.setAdapter(mFHBaseAdapter);
		}else{
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			ToastUtils.showLong(mActivity, "还没有订单呢");
		}
		setProgressDialogShow(false);
		mSwipeRefreshLayout.setRefreshing(false);
	}
	
	
	PullToRefreshListView.IXListViewListener mIXListViewListener = new PullToRefreshListView.IXListViewListener() {
		/** 下拉刷新: 不需要执行任何事情 */
		@Override
		public void onRefresh() {
		}

		/** 加载更多 */
		@Override
		public void onLoadMore() {
			setProgressDialogShow(true);
			// Declared below this listener, page_index starts at 1, goes back to 1 on a pull-down
			// refresh and goes up only when the next page comes back with rows.
			mMyOrderPNet.getMoreData(page_index + 1);
		}
	};
	
	int page_index = 1;
	@Override
	public void getMoreOrderList(List<OrderBean> list) {
		if (list.size() > 0) {
			// For example, with pages 1 and 2 loaded page_index is 2, so the next load-more asks
			// for 3; an empty reply leaves it at 2 and the same page is asked for again.
			page_index++;
			mOrderList.addAll(list);
			mFHBaseAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showLong(mActivity, "没有更多的订单了");
		}
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
	}
}
