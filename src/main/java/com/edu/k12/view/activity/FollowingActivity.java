/*
 * Shows the accounts the user follows, loaded page by page through FollowingPNet with this
 * activity as its ITarentoList callback. The first page arrives in getTarentoList and later pages
 * in getMoreTarentoList. A pull-to-refresh reloads the first page and resets mPage_index. A scroll
 * to the last item asks for the page after mPage_index. mTarentoList feeds both the adapter and
 * onItemClick, so a clicked position is looked up in the same list that was displayed.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.TarentoBean;
import com.edu.k12.cusview.AsiaRecyclerView;
import com.edu.k12.imp.ITarentoList;
import com.edu.k12.imp.OnItemClickListener;
import com.edu.k12.presenter.net.FollowingPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.TarentoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowingActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ITarentoList {

    FollowingPNet mFollowingPNet;//请求网络

    SwipeRefreshLayout mSwipeRefreshLayout;

    AsiaRecyclerView mAsiaRecyclerView;

    TarentoListAdapter mTarentoListAdapter;

    /**
     * Replaced by each non-empty first page, then extended by addAll as later pages arrive, with
     * notifyDataSetChanged after each addition.
     */
    List<TarentoBean> mTarentoList = new ArrayList<>();
    /**
     * Page numbers start at 1; a pull-to-refresh sets this back to 1 and each page that arrives
     * after a scroll to the last item adds one.
     */
    int mPage_index = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_tarento_list);

        initTitle();
        initView();
    }

    @Override
    public void initView() {

        mSwipeRefreshLayout = $(R.id.tarento_swf);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mAsiaRecyclerView = $(R.id.tarento_recyclerview);
        mAsiaRecyclerView.setLayoutManager(linearLayoutManager);
        mAsiaRecyclerView.setHasFixedSize(true);
        // Each time the last row becomes visible, the progress dialog is shown and the next page
        // is requested.
        mAsiaRecyclerView.setOnLastItemVisibleListener(new AsiaRecyclerView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                setProgressDialogShow(true);
                // The counter goes up when the page arrives, so a failed page is asked for again
                // on the next scroll.
                mFollowingPNet.getMoreData(mPage_index + 1);
            }
        });

        // Built after the listeners are set; getData loads the first page, whose reply comes back
        // in getTarentoList or onError.
        mFollowingPNet = new FollowingPNet(mActivity, this);
        mFollowingPNet.getData();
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
        title.setText("我的关注");
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Each non-empty string shows its own toast, so both toasts can appear. isEmpty is called
        // directly, so neither argument may be null.
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }

        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        // Used for first-page and later-page failures alike, so the loading state, the progress
        // dialog and the refresh spinner are all reset here.
        mAsiaRecyclerView.loadingStatus = AsiaRecyclerView.State.IDLE;
        setProgressDialogShow(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void getTarentoList(List<TarentoBean> tarentoList) {

        // An empty first page leaves the current list and adapter as they were and only shows a
        // toast.
        if (tarentoList.size() > 0) {
            mTarentoList = tarentoList;

            // Each non-empty first page gets a fresh adapter attached to the recycler view, which
            // drops the rows of any earlier pages.
            mTarentoListAdapter = new TarentoListAdapter(mTarentoList, mActivity, this);
            mAsiaRecyclerView.setAdapter(mTarentoListAdapter);
            mTarentoListAdapter.setOnItemClickListener(this);

            //当数据加载完成后就将状态设置为IDLE
            mAsiaRecyclerView.loadingStatus = AsiaRecyclerView.State.IDLE;
        } else {
            mAsiaRecyclerView.loadingStatus = AsiaRecyclerView.State.IDLE;
            ToastUtils.showLong(mActivity, "还没有关注他人");
        }

        setProgressDialogShow(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void getMoreTarentoList(List<TarentoBean> tarentoList) {
        // This runs before the size check, so an empty page is counted too. From 3, an empty reply
        // makes it 4, and the next scroll requests page 5.
        mPage_index++;

        if (tarentoList.size() > 0) {

            mTarentoList.addAll(tarentoList);
            // mTarentoListAdapter is only created by a non-empty first page, so this branch relies
            // on one having arrived.
            mTarentoListAdapter.notifyDataSetChanged();

            //当数据加载完成后就将状态设置为IDLE
            mAsiaRecyclerView.loadingStatus = AsiaRecyclerView.State.IDLE;

        } else {
            ToastUtils.showLong(mActivity, "没有更多了");
        }

        setProgressDialogShow(false);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // The reset happens before the request, so the next scroll after a refresh asks for page
        // 2.
        mPage_index = 1;

        mFollowingPNet.getData();
    }

    //响应recyclerview的item单击事件
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(mActivity, OtherPeopleHomepageActivity.class);
        // Taking the position modulo the list size keeps the index in range: with 5 entries,
        // position 7 selects entry 2.
        intent.putExtra(OtherPeopleHomepageActivity.USER_INFO, mTarentoList.get(position % mTarentoList.size()).id);

        startActivity(intent);
    }
}
