/*
 * Shows the gifts received during one live session, whose id comes in as an intent extra. The
 * first page is requested once the view is built and again on each swipe-to-refresh, while pulling
 * up the list asks the presenter for the next page. The presenter answers through the IGetGift
 * callbacks: getGiftList replaces the list and adapter, getMoreGiftList appends to them, and
 * onError shows toasts. mPage_index is the state shared between load-more requests and their
 * responses.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.IGetGift;
import com.edu.k12.presenter.net.AVGiftListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.AVGiftListVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物清单界面
 */
public class AVGiftListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, IGetGift, View.OnClickListener,
        PullToRefreshListView.IXListViewListener {
    /**
     * Despite the name this is the intent extra key for the live id, not a log tag, so callers
     * must put the id under "live_id".
     */
    public static final String TAG = "live_id";
    PullToRefreshListView mPullToRefreshListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FHBaseAdapter<GiftBean> mFHBaseAdapter;
    AVGiftListPNet mAVGiftListPNet;
    List<GiftBean> mGiftList = new ArrayList<>();
    String live_id = "";
    /**
     * Page numbers are 1-based; a refresh resets to 1 and each page a load-more brings in
     * adds one.
     */
    int mPage_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_gift_list);
        initIntent();
        initTitle();
        initView();
    }

    private void initIntent() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default
        // above.
        live_id = getIntent().getStringExtra(TAG);
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.gift_swf);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1,
                R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshListView = (PullToRefreshListView) $(R.id.gift_listview);
        // The list only loads more; refreshing is left to the surrounding SwipeRefreshLayout, so
        // the two gestures never trigger the same request.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setPullRefreshEnable(false);
        mPullToRefreshListView.setXListViewListener(this);
        mAVGiftListPNet = new AVGiftListPNet(mActivity, this);
        // The first request takes no page number, so it always stands for page 1, matching the
        // starting value of mPage_index.
        mAVGiftListPNet.getData(live_id);
    }

    /**
     * title 设置
     */
    private void initTitle() {
        TextView title = (TextView) $(R.id.title_middle_tv);
        title.setText("礼物清单");
        title.setTextSize(20.0f);
        title.setTextColor(getResources().getColor(R.color.color_027aff));
        TextView close = (TextView) $(R.id.title_right_tv);
        close.setTextSize(20.0f);
        close.setTextColor(getResources().getColor(R.color.color_333333));
        close.setText("关闭");
        close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mPage_index = 1;
        mSwipeRefreshLayout.setRefreshing(true);
        mAVGiftListPNet.getData(live_id);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced when the response arrives, so an empty load still leaves the
        // counter one higher and a failed one is asked for again.
        mAVGiftListPNet.getMoreData(mPage_index + 1, live_id);
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // The two messages are independent, so one, both or neither toast can show.
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        // Both spinners are stopped on any error, whichever request failed, so the user can pull
        // again to retry.
        mSwipeRefreshLayout.setRefreshing(false);
        mPullToRefreshListView.stopLoadMore();
    }

    @Override
    public void getGiftList(List<GiftBean> list, String balance) {
        // An empty first page is shown too, so a refresh drops stale rows and load-more always
        // finds the adapter.
        mGiftList = list;
        // A fresh adapter is built for every first page and bound to mGiftList, which later
        // appends in getMoreGiftList extend in place.
        mFHBaseAdapter = new FHBaseAdapter<GiftBean>(mActivity, mGiftList,
                AVGiftListVH.class, this);
        mPullToRefreshListView.setAdapter(mFHBaseAdapter);
        if (list.size() == 0) {
            ToastUtils.showLong(mActivity, "都欺负宝宝，没人给宝宝送礼物T_T");
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getMoreGiftList(List<GiftBean> list, String balance) {
        mPage_index++;
        if (list.size() > 0) {
            // Requires getGiftList to have created mFHBaseAdapter first, as any first page does.
            mGiftList.addAll(list);
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            // An empty page still counts because mPage_index was raised above, so the next pull
            // asks for the page after it.
            ToastUtils.showLong(mActivity, "没有更多了，努力！");
        }
        mPullToRefreshListView.stopLoadMore();
    }
}
