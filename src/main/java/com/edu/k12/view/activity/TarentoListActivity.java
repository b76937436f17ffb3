/*
 * Shows the recommended-user list through a TarentoListPNet presenter that reports back through
 * the ITarentoList callbacks. getData fills the first page into getTarentoList, and getMoreData
 * pages arrive in getMoreTarentoList. mPage_index counts pages already delivered. Pull-to-refresh
 * resets it and reloads page 1. Tapping an item opens OtherPeopleHomepageActivity with that user's
 * id.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.TarentoBean;
import com.edu.k12.cusview.AsiaRecyclerView;
import com.edu.k12.imp.ITarentoList;
import com.edu.k12.imp.OnItemClickListener;
import com.edu.k12.presenter.net.TarentoListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.TarentoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人推荐
 */
public class TarentoListActivity extends BaseActivity implements
        OnItemClickListener, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,ITarentoList {
    AsiaRecyclerView mAsiaRecyclerView;
    TarentoListAdapter mTarentoListAdapter;
    LinearLayoutManager mLinearLayoutManager;
    List<TarentoBean> mTarentoList = new ArrayList<TarentoBean>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    TarentoListPNet mTarentoListPNet;
    /**
     * The last page already delivered. It starts at 1 because getData loads the first page.
     */
    int mPage_index=1;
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
    	mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mAsiaRecyclerView = $(R.id.tarento_recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAsiaRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAsiaRecyclerView.setHasFixedSize(true);
        mAsiaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reaching the last item asks for the next page. The index is advanced when that page
        // arrives, so a first load followed by one scroll fetches page 2, and a failed page is asked
        // for again.
        mAsiaRecyclerView.setOnLastItemVisibleListener(new AsiaRecyclerView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				setProgressDialogShow(true);
				mTarentoListPNet.getMoreData(mPage_index + 1);
			}
		});
        setProgressDialogShow(true);
        // The presenter must exist before getData, and before the scroll listener can fire.
        mTarentoListPNet=new TarentoListPNet(mActivity, this);
        mTarentoListPNet.getData();
    }

    private void initTitle(){
        ImageView back= (ImageView) findViewById(R.id.title_left_img);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        TextView titleMiddle =$(R.id.title_middle_tv);
        titleMiddle.setText("达人推荐");
    }

    @Override
    public void onError(String errorString, String errorMsg) {
    	// The two checks are independent, so an error carrying both strings shows both toasts.
    	if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
    	if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
    	setProgressDialogShow(false);
    	mSwipeRefreshLayout.setRefreshing(false);
    	// Every presenter callback puts loadingStatus back to IDLE, whether it succeeds, returns
    	// an empty page, or fails.
    	mAsiaRecyclerView.loadingStatus=(AsiaRecyclerView.State.IDLE);
    }

    @Override
    public void getTarentoList(List<TarentoBean> list) {
        if (list.size() > 0) {
            // A new list reference and a new adapter replace the old ones, so a refresh discards
            // pages added earlier. onItemClick reads this same list, so positions match what is
            // shown.
            mTarentoList=list;
            mTarentoListAdapter=new TarentoListAdapter(mTarentoList, mActivity, this);
            mAsiaRecyclerView.setAdapter(mTarentoListAdapter);
            mTarentoListAdapter.setOnItemClickListener(this);
            mAsiaRecyclerView.loadingStatus=(AsiaRecyclerView.State.IDLE);
        } else {
            mAsiaRecyclerView.loadingStatus=(AsiaRecyclerView.State.IDLE);
            ToastUtils.showLong(mActivity, "这里没有达人");
        }
        setProgressDialogShow(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Reset before reloading, so the first scroll after a refresh asks for page 2 again.
        mPage_index=1;
        mSwipeRefreshLayout.setRefreshing(true);
        mTarentoListPNet.getData();
    }

    @Override
    public void onClick(View v) {
        TarentoBean tag = (TarentoBean) v.getTag();
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(View view, int position) {
    	Intent intent=new Intent(mActivity, OtherPeopleHomepageActivity.class);
    	// The item id goes out as the USER_INFO extra. The position indexes mTarentoList, which is
    	// the list the adapter shows.
    	intent.putExtra(OtherPeopleHomepageActivity.USER_INFO, mTarentoList.get(position).id);
    	startActivity(intent);
    }

	@Override
	public void getMoreTarentoList(List<TarentoBean> list) {
		// Advanced even when the page is empty. For example, after page 1, a scroll requests page
		// 2. If page 2 is empty, the index becomes 2 and the next scroll requests page 3.
		mPage_index++;
		if (list.size() > 0) {
			// New items are appended to the list the adapter already holds, so
			// notifyDataSetChanged is enough to show them.
			mTarentoList.addAll(list);
            mTarentoListAdapter.notifyDataSetChanged();
            mAsiaRecyclerView.loadingStatus=(AsiaRecyclerView.State.IDLE);
        } else {
            mAsiaRecyclerView.loadingStatus=(AsiaRecyclerView.State.IDLE);
            ToastUtils.showLong(mActivity, "没有更多的达人了T_T");
        }
		setProgressDialogShow(false);
	}
}
