/*
 * Shows the user's diamond balance and a paged list of gift packages, and runs a purchase through
 * a chain of asynchronous callbacks. GiftListPNet fills the list through getGiftList and
 * getMoreGiftList. Tapping a masonry_money view keeps its tagged GiftBean and opens a pay-way
 * chooser. The chooser's result starts MasonryGetOrderNoPNet with this activity as callback; pay
 * then asks GetChargePNet for a charge, and getCharge hands it to Go2PayChannel. mGiftBean and
 * mPay_way carry the user's choices across these steps, so each later callback uses what was
 * picked earlier.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.IGetCharge;
import com.edu.k12.imp.IGetGift;
import com.edu.k12.imp.IPay;
import com.edu.k12.pay.Go2PayChannel;
import com.edu.k12.presenter.net.GetChargePNet;
import com.edu.k12.presenter.net.GiftListPNet;
import com.edu.k12.presenter.net.MasonryGetOrderNoPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.GiftListVH;

import java.util.ArrayList;
import java.util.List;

public class MyMasonryActivity extends BaseActivity implements IGetCharge,
		IPay, SwipeRefreshLayout.OnRefreshListener, IGetGift, View.OnClickListener {
	/**
	 * Passed to go2Pay in getCharge and matched against the request code in onActivityResult to
	 * read the payment outcome.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	SwipeRefreshLayout mSwipeRefreshLayout;
	PullToRefreshListView mPullToRefreshListView;
	TextView mContentTv;
	TextView mMasonryNumTv;
	List<GiftBean> mGiftList = new ArrayList<GiftBean>();
	FHBaseAdapter<GiftBean> mFHBaseAdapter;
	GiftListPNet mGiftListPNet;
	/**
	 * Number of the last requested gift page: onLoadMore raises it before asking and onRefresh
	 * sets it back to 1.
	 */
	int mPage_index = 1;
	GiftBean mGiftBean = null;
	/**
	 * Last balance received, kept in a public static field so it can be read without a reference
	 * to this activity.
	 */
	public static String MASONRY_NUM = "";
	/**
	 * Filled from the chooser's result and reused for both the charge request and go2Pay.
	 */
	String mPay_way = "";
	OrderBean mOrderBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page each time the screen returns to the foreground, for example after
		// a payment, so the balance shown is current.
		mGiftListPNet.getData();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_masonry);
		initTitle();
		initView();
	}

	@Override
	public void initView() {
		
		mContentTv = (TextView) $(R.id.masonry_content);
		mMasonryNumTv = (TextView) $(R.id.masonry_num);
		mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.masonry_swf);
		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1,
				R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshListView = (PullToRefreshListView) $(R.id.masonry_listview);
		mPullToRefreshListView
				.setXListViewListener(new PullToRefreshListView.IXListViewListener() {
					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// The counter moves before the request; the reply is appended by
						// getMoreGiftList.
						mPage_index++;
						mGiftListPNet.getMoreData(mPage_index);
					}
				});
		// Pull-down on the list is off because the SwipeRefreshLayout handles refresh; the list
		// only pages through load-more.
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setPullLoadEnable(true);
		mGiftListPNet = new GiftListPNet(mActivity, this);
		mGiftListPNet.getData();
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// Each non-empty message gets its own toast, so both can appear for one failure.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误:" + errorMsg);
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络:" + errorString);
		}
	}

	@Override
	public void getGiftList(List<GiftBean> list, String balance) {
		mMasonryNumTv.setText(balance);
		MASONRY_NUM = balance;
		// A non-empty first page replaces the list and builds a new adapter, which drops appended
		// pages. An empty first page leaves the old rows on screen and only shows a toast.
		if (list.size() > 0) {
			mGiftList = list;
			mFHBaseAdapter = new FHBaseAdapter<GiftBean>(mActivity,
					mGiftList, GiftListVH.class, this);
			mPullToRefreshListView.setAdapter(mFHBaseAdapter);
		} else {
			ToastUtils.showLong(mActivity, "呀！礼物列表不见了。");
		}
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		// Every click through this listener overwrites mGiftBean with the clicked view's tag.
		// onActivityResult later sends that gift's id when ordering.
		mGiftBean = (GiftBean)v.getTag();
		Log.d(LOG_TAG, "giftbean::" + mGiftBean);
		switch (v.getId()) {
		case R.id.masonry_money:
			Intent intent = new Intent(mActivity, MasonryPayChoosePayActivity.class);
			// Request code 2 is not checked on return; onActivityResult branches on the chooser's
			// result code instead.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			break;
		case R.id.title_right_tv:
			Intent intentBill = new Intent(mActivity,WebViewActivity.class);
			intentBill.putExtra("url_tag", Contants.getWebUrl("liveEducation/bill/bill.html"));
			startActivity(intentBill);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// The first switch looks at the result code: 272 carries the chosen pay way in the PAY_WAY
		// extra and starts the order request, with the progress dialog shown until getCharge.
		switch (arg1) {
		case 272:
			mPay_way = arg2.getStringExtra(MasonryPayChoosePayActivity.PAY_WAY);
			Log.d(LOG_TAG, "way::" + mPay_way);
			setProgressDialogShow(true);
			MasonryGetOrderNoPNet mp = new MasonryGetOrderNoPNet(mActivity, this);
			mp.getData(mGiftBean.id);
			
			break;

		default:
			break;
		}
		// The second switch is independent of the first and looks at the request code. It handles
		// the payment channel's answer, showing it only when pay_result is non-empty.
		switch (arg0) {
		case REQUEST_CODE_PAYMENT:
			String result = arg2.getExtras().getString("pay_result");
			Log.e(LOG_TAG, "arg0:" + arg0 + " arg1:" + arg1 + " arg2:" + result);
			if (!TextUtils.isEmpty(result)) {
				Go2PayChannel.showReslut(mActivity, result, "", "");
			}
			break;

		default:
			break;
		}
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
		((TextView) $(R.id.title_middle_tv)).setText("我的钻石");
		// 右
		TextView tv = (TextView) findViewById(R.id.title_right_tv);
		tv.setTextColor(getResources().getColor(R.color.color_1d88ff));
		tv.setText("账单记录");
		tv.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		mPage_index = 1;
		mSwipeRefreshLayout.setRefreshing(true);
		mGiftListPNet.getData();
	}

	@Override
	public void getMoreGiftList(List<GiftBean> list, String balance) {
		if (list.size() > 0) {
			mGiftList.addAll(list);
			// mGiftList is the list the adapter was built on, so appending and notifying is enough
			// to show the new rows.
			mFHBaseAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showLong(mActivity, "呀！没有更多礼物了...");
		}
		mPullToRefreshListView.stopLoadMore();
	}

	@Override
	public void pay(boolean iSsuccess, OrderBean order) {
		Log.e(LOG_TAG, "is::" + iSsuccess + " orser::" + order);
		if (order != null) {
			mOrderBean = order;
			GetChargePNet gp = new GetChargePNet(mActivity, this);
			// total_amount is parsed as a double, divided by 10 and turned back into text; for
			// example, "60" becomes "6.0".
			gp.getCharge(mOrderBean.order_no, "", mPay_way, (Double.valueOf(mGiftBean.total_amount)/10.0)+"", "购买钻石");
		}
	}

	@Override
	public void getCharge(String charge) {
		// Closes the dialog opened in onActivityResult now that the charge has arrived.
		setProgressDialogShow(false);
		// The static flag is set before go2Pay so its value is in place when that call runs.
		Go2PayChannel.IS_GO_CHANNEL = 2;
		Go2PayChannel.go2Pay(mActivity, mPay_way, charge ,
				REQUEST_CODE_PAYMENT);
	}
}
