/*
 * Shows a pull-to-refresh list inside a swipe-refresh layout, both from the fragment_av_message
 * layout. onCreateView calls init, which inflates into mView before initView looks up the
 * children. Unlike AVFriendsWithFragment, it sets no color scheme.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.k12.R;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;

@SuppressLint("InflateParams")
public class AVNotFollowingFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.IXListViewListener {

    View mView;
    PullToRefreshListView mPullToRefreshListView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        return mView;
    }

    @Override
    public void init() {
        // Inflation relies on mActivity, which is set in BaseFragment.onAttach.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_av_message, null);
        initView();
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.av_message_swf);
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.av_message_listview);
        // The list offers load-more only, with its own pull-down refresh turned off.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setPullRefreshEnable(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
