/*
 * Shows a pull-to-refresh list inside a swipe-refresh layout, both taken from the
 * fragment_av_message layout. onCreateView calls init, which inflates the layout into mView and
 * only then runs initView, so the child views are looked up after inflation. The swipe layout's
 * color scheme is set here.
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
public class AVFriendsWithFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.IXListViewListener {

    View mView;
    PullToRefreshListView mPullToRefreshListView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation uses mActivity, which BaseFragment sets in onAttach, so this runs only after
        // the fragment is attached.
        init();
        return mView;
    }

    @Override
    public void init() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_av_message, null);
        initView();
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.av_message_swf);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.color1 ,R.color.color2 ,R.color.color3 ,R.color.color4);
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.av_message_listview);
        // The list offers load-more only; its own pull-down refresh is turned off.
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
