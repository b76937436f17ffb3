/*
 * Lists agencies in a grid loaded through FamousAgencyPNet. A swipe refresh reloads the first
 * page, and a fling on the grid fetches the next one. getAgencyList switches between the grid and
 * an empty-state layout, replacing the list and the adapter, while getMoreAgencyList appends into
 * the same list. The scroll listener and the refresh share isLoadMore and mPage_index: an empty
 * page stops further loads until a swipe refresh resets both. Tapping an item opens
 * AgencyHomepageActivity with that AgencyBean as an extra.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.presenter.net.FamousAgencyPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.FamousAgencyVH;

import java.util.ArrayList;
import java.util.List;

public class FamousAgencyActivity2 extends BaseActivity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, IAgencyList, View.OnClickListener{
	SwipeRefreshLayout mSwipeRefreshLayout;
	GridView mGridView;
	FHBaseAdapter<AgencyBean> mFHBaseAdapter;
	List<AgencyBean> mAgencyList = new ArrayList<AgencyBean>();
	FamousAgencyPNet mFamousAgencyPNet;
	LinearLayout mEmptyLayout;
	
	/**
	 * The last page loaded.
	 */
	int mPage_index = 1;
	/**
	 * Cleared when a next page comes back empty, after which flings only show a toast; onRefresh
	 * sets it back to true.
	 */
	boolean isLoadMore = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public void init() {
		setContentView(R.layout.activity_famous_agency1);
		initTitle();
		initView();
	}
	@Override
	public void initView() {
		// Hidden again by getAgencyList or onError.
		setProgressDialogShow(true);
		mEmptyLayout = (LinearLayout) $(R.id.famous_agency_empty_layout);
		mGridView = (GridView) $(R.id.famous_agency_gridview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.famous_agency_swf);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2,R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mGridView.setOnScrollListener(this);

		mFamousAgencyPNet = new FamousAgencyPNet(mActivity, this);
		mFamousAgencyPNet.getData();
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent  = new Intent(mActivity,AgencyHomepageActivity.class);
				
				// Copies id into agency_id on the list entry itself before sending it. The
				// position indexes mAgencyList, which is the list the current adapter wraps.
				mAgencyList.get(position).agency_id = mAgencyList.get(position).id;
				
				intent.putExtra(AgencyHomepageActivity.TAG, mAgencyList.get(position));
				startActivity(intent);
			}
		});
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
	
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onError(String errorString, String errorMsg) {
		if(!errorString.isEmpty())
			ToastUtils.showLong(mActivity, "请检查网络");
		if(!errorMsg.isEmpty())
			ToastUtils.showLong(mActivity, "请求错误");
		
		setProgressDialogShow(false);
		mSwipeRefreshLayout.setRefreshing(false);
	}
	@Override
	public void getAgencyList(List<AgencyBean> list) {
		// A null or empty first page hides the refresh layout and shows the empty layout; the
		// previous list and adapter are left as they were.
		if(list!=null && list.size()>0){
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			
			mAgencyList = list;
			mFHBaseAdapter = new FHBaseAdapter<AgencyBean>(mActivity, mAgencyList, FamousAgencyVH.class, this);
			mGridView.setAdapter(mFHBaseAdapter);
		}else{
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		setProgressDialogShow(false);
		// Stops the swipe spinner that onRefresh started; onError stops it too.
		mSwipeRefreshLayout.setRefreshing(false);
	}
	@Override
	public void getMoreAgencyList(List<AgencyBean> list) {
		// Unlike the first page, this keeps the same mAgencyList object and appends to it, so the
		// adapter that wraps it sees the new items.
		if(list!=null && list.size()>0){
			mAgencyList.addAll(list);
			mFHBaseAdapter.notifyDataSetChanged();
		}else{
			// mPage_index was already advanced when the request went out, so it now points past
			// the last page; the next onRefresh puts it back to 1.
			isLoadMore = false;
			ToastUtils.showLong(mActivity, "没有更多机构了...");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onRefresh() {
		// Resets paging before asking for page one; the reply lands in getAgencyList, which also
		// stops the spinner.
		mPage_index = 1;
		isLoadMore = true;
		mFamousAgencyPNet.getData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more on any fling, whatever the scroll position.
		if(scrollState==SCROLL_STATE_FLING){//--快速来回滑动
			if(isLoadMore){
				// Pre-increment: from index 1 this requests page 2 and sets the index to 2 before
				// any reply, and each fling sends another request even while one is still pending.
				mFamousAgencyPNet.updateData(++mPage_index);
			}else{
				ToastUtils.showLong(mActivity, "没有更多数据了...");
			}
		}
	}
}
