/*
 * Lists the user's collected courses, with swipe-to-refresh for the first page and pull-up
 * load-more for later pages. StoreListPNet makes the requests and calls back into this activity:
 * getCourseLiveList for the first page, getMoreCourseLiveList for further pages, or onError. Each
 * row's course_delete view sends a CollectionPNet request with the row's id, and a successful
 * onSuccess reloads the first page. The progress dialog is shown before each request and hidden
 * again in each callback.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.CollectionPNet;
import com.edu.k12.presenter.net.StoreListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.MyStoreVH;

import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends BaseActivity implements PullToRefreshListView.IXListViewListener,
        ISuccess, ICourseLive, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    PullToRefreshListView mPullToRefreshListView;

    /**
     * Swapped for the received list on each first page; the adapter holds this same list, so later
     * pages appended with addAll appear after notifyDataSetChanged.
     */
    List<CourseLiveBean> mCourseBeanList = new ArrayList<>();
    /**
     * Assigned only in getCourseLiveList, so it stays null until a first page has arrived.
     */
    FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;

    StoreListPNet mStoreListPNet;

    LinearLayout mEmptyLayout;

    /**
     * Page counter for load-more; it goes back to 1 whenever the first page arrives so paging
     * starts again from the first page.
     */
    int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_my_store);
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        // Hidden again by getCourseLiveList or onError, whichever answers the first getData call.
        setProgressDialogShow(true);
        mSwipeRefreshLayout = $(R.id.store_swf);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPullToRefreshListView = $(R.id.store_listview);
        // The list's own pull-to-refresh is turned off, so only the SwipeRefreshLayout reloads the
        // first page and the list only pages forward.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setPullRefreshEnable(false);
        mPullToRefreshListView.setXListViewListener(this);

        mStoreListPNet = new StoreListPNet(mActivity,this);
        mStoreListPNet.getData();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // A refresh starts paging again from page 1 before the first page is asked for again.
        page_index = 1;
        mStoreListPNet.getData();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is cast to CourseLiveBean; this activity is handed to the adapter
        // as the row click listener.
        CourseLiveBean cb = (CourseLiveBean) v.getTag();

        switch (v.getId()) {
            case R.id.course_delete:
                // CollectionPNet reports back to this activity through onSuccess or onError.
                CollectionPNet cp = new CollectionPNet(mActivity, this);
                cp.store(cb.id);
                break;
        }
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Each non-empty argument shows its own toast, so both can appear together. The swipe
        // spinner, load-more footer and dialog are all reset whichever request failed.
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
    }

    @Override
    public void getCourseLiveList(List<CourseLiveBean> list) {
        // The first page replaces the list and builds a new adapter, so earlier pages are dropped
        // and paging starts again after it; an empty result empties the list on screen.
        page_index = 1;
        mCourseBeanList = list;
        mFHBaseAdapter = new FHBaseAdapter<>(mActivity, mCourseBeanList, MyStoreVH.class, this);
        mPullToRefreshListView.setAdapter(mFHBaseAdapter);
        if (list.size() == 0) {
            ToastUtils.showLong(mActivity, "还没有收藏品，快去收藏吧！");
        }

        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    @Override
    public void getMoreCourseLiveList(List<CourseLiveBean> list) {
        // The counter goes up even when the page is empty. Example: after the first page it is 1,
        // load-more asks for 2, and when that page arrives it becomes 2, so the next request asks
        // for 3.
        page_index++;
        if (list.size() > 0) {
            mCourseBeanList.addAll(list);
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLong(mActivity, "没有更多收藏品了");
        }

        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
    }

    @Override
    public void onLoadMore() {
        setProgressDialogShow(true);
        // The page number goes up when the page arrives, so the first load-more asks for page 2
        // and a failed page is asked for again.
        mStoreListPNet.getMoreData(page_index + 1);
    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.title_left_img);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv = $(R.id.title_middle_tv);
        tv.setText("我的收藏");
    }


    @Override
    public void onSuccess(boolean isSuccess) {
        // A false result changes nothing. On true, the list is fetched again from the first page,
        // which through getCourseLiveList replaces the list and resets paging.
        if (isSuccess) {
            ToastUtils.showLong(mActivity, "已删除");
            setProgressDialogShow(true);
            mStoreListPNet.getData();
        }

    }
}
