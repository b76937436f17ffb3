/*
 * Lists the users shown as fans in a swipe-to-refresh list that loads further pages on demand.
 * MyFollwedPNet.getData sends the first page to getUserList, and getMoreData(page) appends pages
 * through getMoreUserList. page_index holds the last page that came back with rows. A swipe resets
 * it to 1 and reloads. onError stops the swipe spinner, the load-more footer and the progress
 * dialog, so a request ends with the screen idle whether it succeeds or fails. Tapping a row opens
 * that user's homepage by id.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.IGetUserList;
import com.edu.k12.presenter.net.MyFollwedPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.MyFansVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注者
 */
public class MyFollowedActivity extends BaseActivity implements IGetUserList, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    PullToRefreshListView mPullToRefreshListView;
    FHBaseAdapter<UserBean> mFHBaseAdapter;
    MyFollwedPNet mMyFollwedPNet;
    List<UserBean> mUserBeanList = new ArrayList<>();
    /**
     * Number of the last page that returned rows; the first page from getData counts as 1.
     */
    int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_fans_follow);
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = $(R.id.follow_swf);
        // Set to spinning here; it stops when getUserList or onError arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        //listview
        mPullToRefreshListView = $(R.id.follow_listview);
        //不能刷新
        mPullToRefreshListView.setPullRefreshEnable(false);
        //加载更多
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setXListViewListener(new PullToRefreshListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The dialog is closed again in getMoreUserList or onError.
                setProgressDialogShow(true);
                // The page goes up only when it comes back with rows, so a failed page is asked
                // for again on the next load-more.
                mMyFollwedPNet.getMoreData(page_index + 1);
            }
        });
        //点击事件
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, OtherPeopleHomepageActivity.class);
                // Data rows start at list position 1, so position 1 maps to index 0. With 5 users,
                // position 5 maps to index 4, and the modulo keeps the result below the list size.
                intent.putExtra(OtherPeopleHomepageActivity.USER_INFO, mUserBeanList.get((position - 1) % mUserBeanList.size()).id);
                startActivity(intent);
            }
        });
        mMyFollwedPNet = new MyFollwedPNet(mActivity, this);
        mMyFollwedPNet.getData();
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

        TextView title = $(R.id.title_middle_tv);
        title.setText("我的粉丝");
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Resetting to 1 makes the next load-more ask for page 2.
        page_index = 1;
        mMyFollwedPNet.getData();
    }

    /**
     * Left empty; the adapter still receives this activity as its listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * The server's texts are replaced by fixed messages; both arguments must be non-null.
     */
    @Override
    public void onError(String errorString, String errorMsg) {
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
    public void getUserList(List<UserBean> list) {
        // The first page replaces the list reference and gets a fresh adapter, and getMoreUserList
        // later appends into that same list.
        if (list.size() > 0) {
            mUserBeanList = list;
            mFHBaseAdapter = new FHBaseAdapter<>(mActivity, mUserBeanList, MyFansVH.class, this);
            mPullToRefreshListView.setAdapter(mFHBaseAdapter);
        } else {
            // A refresh that finds no fans drops the rows shown before.
            mUserBeanList.clear();
            if (mFHBaseAdapter != null) {
                mFHBaseAdapter.notifyDataSetChanged();
            }
            ToastUtils.showLong(mActivity, "还没有粉丝。~_~");
        }
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    @Override
    public void getMoreUserList(List<UserBean> list) {
        if (list.size() > 0) {
            // Example: with page_index at 1, load-more asks for page 2; rows come back, so
            // page_index becomes 2 and the next request asks for page 3.
            page_index++;
            mUserBeanList.addAll(list);
            // This needs an adapter already set by getUserList, so a page has to arrive there
            // before any more are appended.
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLong(mActivity, "没有更多了");
        }
        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
    }
}
