/*
 * Shows a live room's gifts in a ViewPager, eight per page, along with the user's balance and a
 * recharge button. On creation it copies the live id and live uid from the launching intent into
 * static fields and starts a LiveGiftListPNet request. Results come back through the IGetGift
 * callbacks. getGiftList shows the balance, computes the page count, slices the full list into the
 * static page lists mGiftList1 to mGiftList7, and gives the pager one fragment per page. Because
 * the page lists and ids are public static, other classes can read them without a reference to
 * this activity.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.imp.IGetGift;
import com.edu.k12.presenter.net.LiveGiftListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.CourseAdapter;
import com.edu.k12.view.fragment.BaseFragment;
import com.edu.k12.view.fragment.LiveGiftListFragment1;
import com.edu.k12.view.fragment.LiveGiftListFragment2;
import com.edu.k12.view.fragment.LiveGiftListFragment3;
import com.edu.k12.view.fragment.LiveGiftListFragment4;
import com.edu.k12.view.fragment.LiveGiftListFragment5;
import com.edu.k12.view.fragment.LiveGiftListFragment6;
import com.edu.k12.view.fragment.LiveGiftListFragment7;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftActivity extends BaseActivity implements IGetGift,View.OnClickListener{
	public static final int RESLUT_CODE = 260;
	public static String GIFT_TAG = "send_gift";
	public static String LIVE_ID = "live_id";
	/**
	 * Set from the launching intent in initIntent. Being static, each launch overwrites it, and
	 * the value outlives the activity.
	 */
	public static String live_id = "";
	public static String live_uid = "";
	/**
	 * Each page list holds at most eight gifts. splitGiftList replaces them with subList views of
	 * mAllGiftList rather than copies. Lists beyond the current page count keep whatever they last
	 * held.
	 */
	public static List<GiftBean> mGiftList1 = new ArrayList<GiftBean>();
	public static List<GiftBean> mGiftList2= new ArrayList<GiftBean>();
	public static List<GiftBean> mGiftList3= new ArrayList<GiftBean>();
	public static List<GiftBean> mGiftList4= new ArrayList<GiftBean>();
	public static List<GiftBean> mGiftList5= new ArrayList<GiftBean>();
	public static List<GiftBean> mGiftList6= new ArrayList<GiftBean>();
	public static List<GiftBean> mGiftList7= new ArrayList<GiftBean>();
	List<GiftBean> mAllGiftList = new ArrayList<GiftBean>();
	List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	ViewPager mViewPager;
	LinearLayout mPointLayout;
	TextView mBlanceTv;
	Button mRechargeBton;
	/**
	 * Number of pages of eight, set by getPageCount once a non-empty list arrives; it stays 0
	 * until then.
	 */
	int mPageCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		// The layout must be set first so the $ lookups in initView can find their views.
		setContentView(R.layout.activity_live_gift_list);
		initIntent();
		initView();
	}

	private void initIntent() {
		live_id = getIntent().getStringExtra(LIVE_ID);
		live_uid = getIntent().getStringExtra(EnterAVUtil.LIVE_UID);
		Log.d(LOG_TAG, "ID:"+live_id+" UID::"+live_uid);
		
	}

	@Override
	public void initView() {
		mViewPager = (ViewPager)$(R.id.live_gift_viewpager);
		mPointLayout =(LinearLayout) $(R.id.point_layout);
		mBlanceTv = (TextView)$(R.id.yue_num);
		mRechargeBton = (Button) $(R.id.recharge_bton);
		// The recharge button is the only view wired to onClick; it opens MyMasonryActivity
		// without finishing this screen.
		mRechargeBton.setOnClickListener(this);
		
		// The activity is passed in as the IGetGift implementation, so the reply can arrive at
		// getGiftList or onError below.
		LiveGiftListPNet lp= new LiveGiftListPNet(mActivity,this);
		lp.getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_bton:
			Intent intent = new Intent(mActivity,MyMasonryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onError(String errorString, String errorMsg) {
		// Each non-empty argument raises its own toast: errorMsg gives a generic request-error
		// toast and errorString a check-network toast. When both are set, both toasts show.
		if(!errorMsg.isEmpty()){
			ToastUtils.showLong(mActivity, "请求错误");
		}
		
		if(!errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		
	}

	@Override
	public void getGiftList(List<GiftBean> list,String balance) {
		// The balance is shown even for an empty list; with no gifts, the pager and page lists are
		// left as they were.
		mBlanceTv.setText(balance);
		if(list.size()>0){
			mAllGiftList = list;
			// The page count is computed before splitting because splitGiftList picks its branch
			// by that count.
			mPageCount = getPageCount();
			getPageFragments(mPageCount);
			splitGiftList(mPageCount);
		}
		
	}

	@Override
	public void getMoreGiftList(List<GiftBean> list,String balance) {
		
		
	}
	
	/**
	 * Ceiling division by eight. For example, 17 gifts gives 17/8 = 2 with remainder 1, so 3
	 * pages; 16 gifts gives exactly 2.
	 */
	private int getPageCount(){
		int num = 0;
		int size = mAllGiftList.size();
		num = size/8;
		if(size%8>0){
			num++;
		}
		return num;
	}
	
	/**
	 * Page k covers indices 8(k-1) up to 8k, and the last page runs to size, so it holds 1 to 8
	 * gifts. For example, 17 gifts and num 3 give [0,8), [8,16), [16,17). A num outside 1 to 7
	 * matches no branch and changes no list.
	 */
	private void splitGiftList(int num){
		int size = mAllGiftList.size();
		if(1==num){
			mGiftList1 = mAllGiftList.subList(0, size);
		}else if(2==num){
			mGiftList1 = mAllGiftList.subList(0, 8);
			mGiftList2 = mAllGiftList.subList(8, size);
		}else if(3==num){
			mGiftList1 = mAllGiftList.subList(0, 8);
			mGiftList2 = mAllGiftList.subList(8, 16);
			mGiftList3 = mAllGiftList.subList(16, size);
		}else if(4==num){
			mGiftList1 = mAllGiftList.subList(0, 8);
			mGiftList2 = mAllGiftList.subList(8, 16);
			mGiftList3 = mAllGiftList.subList(16, 24);
			mGiftList4 = mAllGiftList.subList(24, size);
		}else if(5==num){
			mGiftList1 = mAllGiftList.subList(0, 8);
			mGiftList2 = mAllGiftList.subList(8, 16);
			mGiftList3 = mAllGiftList.subList(16, 24);
			mGiftList4 = mAllGiftList.subList(24, 32);
			mGiftList5 = mAllGiftList.subList(32, size);
		}else if(6==num){
			mGiftList1 = mAllGiftList.subList(0, 8);
			mGiftList2 = mAllGiftList.subList(8, 16);
			mGiftList3 = mAllGiftList.subList(16, 24);
			mGiftList4 = mAllGiftList.subList(24, 32);
			mGiftList5 = mAllGiftList.subList(32, 40);
			mGiftList6 = mAllGiftList.subList(40, size);
		}else if(7==num){
			mGiftList1 = mAllGiftList.subList(0, 8);
			mGiftList2 = mAllGiftList.subList(8, 16);
			mGiftList3 = mAllGiftList.subList(16, 24);
			mGiftList4 = mAllGiftList.subList(24, 32);
			mGiftList5 = mAllGiftList.subList(32, 40);
			mGiftList6 = mAllGiftList.subList(40, 48);
			mGiftList7 = mAllGiftList.subList(48, size);
		}
		// A fresh fragment list sized by mPageCount is built here for the adapter; the third
		// adapter argument is null.
		CourseAdapter adapter = new CourseAdapter(getSupportFragmentManager(), getPageFragments(mPageCount), null);
		mViewPager.setAdapter(adapter);
	}
	
	
	//按页数生成对应个数的fragment
	private List<BaseFragment> getPageFragments(int num) {
		// Fragments are added in order, so page k is shown by LiveGiftListFragment k. A num
		// outside 1 to 7 yields an empty list.
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		if(7 == num){
			list.add(new LiveGiftListFragment1());
			list.add(new LiveGiftListFragment2());
			list.add(new LiveGiftListFragment3());
			list.add(new LiveGiftListFragment4());
			list.add(new LiveGiftListFragment5());
			list.add(new LiveGiftListFragment6());
			list.add(new LiveGiftListFragment7());
			}else if(6 == num){
				list.add(new LiveGiftListFragment1());
				list.add(new LiveGiftListFragment2());
				list.add(new LiveGiftListFragment3());
				list.add(new LiveGiftListFragment4());
				list.add(new LiveGiftListFragment5());
				list.add(new LiveGiftListFragment6());
		}else if(5 == num){
			list.add(new LiveGiftListFragment1());
			list.add(new LiveGiftListFragment2());
			list.add(new LiveGiftListFragment3());
			list.add(new LiveGiftListFragment4());
			list.add(new LiveGiftListFragment5());
		}else if(4 == num){
			list.add(new LiveGiftListFragment1());
			list.add(new LiveGiftListFragment2());
			list.add(new LiveGiftListFragment3());
			list.add(new LiveGiftListFragment4());
		}else if(3 == num){
			list.add(new LiveGiftListFragment1());
			list.add(new LiveGiftListFragment2());
			list.add(new LiveGiftListFragment3());
		}else if(2 == num){
			list.add(new LiveGiftListFragment1());
			list.add(new LiveGiftListFragment2());
		}else if(1 ==num){
			list.add(new LiveGiftListFragment1());
		}
		
		return list;
		
	}

}
