/*
 * Shows a grid of agencies loaded through FamousAgencyPNet, with pull-down to reload the first
 * page and pull-up to fetch the next one. Replies arrive through the IAgencyList callbacks.
 * getAgencyList replaces the list and builds a new adapter, while getMoreAgencyList appends to the
 * shared mAgencyList and notifies that adapter. Each pull waits 1.5 seconds, sends the request,
 * and marks the pull finished right after sending, not when the reply arrives.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.cusview.PullToRefreshView;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.presenter.net.FamousAgencyPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.FamousAgencyVH;

import java.util.ArrayList;
import java.util.List;

public class FamousAgencyActivity extends BaseActivity implements IAgencyList,View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView mPullToRefreshView;
	GridView mGridView;
	FHBaseAdapter<AgencyBean> mFHBaseAdapter;
	List<AgencyBean> mAgencyList = new ArrayList<AgencyBean>();
	FamousAgencyPNet mFamousAgencyPNet;
	/**
	 * Page number for loading more. A header refresh resets it to 1, and each page a footer
	 * refresh brings in raises it, so a failed page is asked for again.
	 */
	int mPage_index = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	@Override
	public void init() {
		setContentView(R.layout.activity_famous_agency);
		initTitle();
		initView();
	}
	@Override
	public void initView() {
		// The dialog stays up until getAgencyList or onError hides it.
		setProgressDialogShow(true);
		mPullToRefreshView = (PullToRefreshView) $(R.id.famous_agency_refreshview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mGridView = (GridView) $(R.id.famous_agency_gridview);
		mFamousAgencyPNet = new FamousAgencyPNet(mActivity, this);
		mFamousAgencyPNet.getData();
	}
	
	private void initTitle(){
		ImageView mLeftBackImg = (ImageView) findViewById(R.id.title_left_img);
		mLeftBackImg.setImageResource(R.drawable.icon_back);
		mLeftBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mTitleTv = (TextView) $(R.id.title_middle_tv);
		mTitleTv.setText("知名机构");
	}
	
	
	/**
	 * Asks for mPage_index + 1 without changing the counter; only getMoreAgencyList moves it.
	 * Example: after the first page, index 1 requests page 2, and the reply sets the index to 2.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		setProgressDialogShow(true);
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mFamousAgencyPNet.updateData(mPage_index + 1);
				// 结束刷新
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1500);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		setProgressDialogShow(true);
		mPage_index = 1;
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mFamousAgencyPNet.getData();
				mPullToRefreshView.onHeaderRefreshComplete("最新更新");
			}
		}, 1500);
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onError(String errorString, String errorMsg) {
		if(!errorString.isEmpty())
			ToastUtils.showLong(mActivity, "请检查网络");
		if(!errorMsg.isEmpty())
			ToastUtils.showLong(mActivity, "请求错误");
		
		// Hides the progress dialog that the load or refresh showed, whatever the error was.
		setProgressDialogShow(false);
	}
	@Override
	public void getAgencyList(List<AgencyBean> list) {
		// A fresh page, empty too, takes over the returned list object itself; later pages are
		// appended into it.
		mAgencyList = list;
		mFHBaseAdapter = new FHBaseAdapter<AgencyBean>(mActivity, mAgencyList, FamousAgencyVH.class, this);
		mGridView.setAdapter(mFHBaseAdapter);
		// The adapter is built before this check, so an empty reply also clears the grid as well
		// as showing the toast.
		if(list==null || list.size()==0){
			ToastUtils.showLong(mActivity, "知名机构快来吧!!!");
		}
		setProgressDialogShow(false);
	}
	@Override
	public void getMoreAgencyList(List<AgencyBean> list) {
		// The index grows on every reply, empty ones included, so the next footer refresh asks for
		// the following page number.
		mPage_index++;
		if(list!=null && list.size()>0){
			mAgencyList.addAll(list);
			// Assumes getAgencyList already built the adapter. If the first load failed, this is
			// still null.
			mFHBaseAdapter.notifyDataSetChanged();
		}else{
			ToastUtils.showLong(mActivity, "没有更多机构了...");
		}
		setProgressDialogShow(false);
	}
}
