/*
 * Fragment showing a newest-content page of agencies, recommended users and a grid of live or
 * recorded items. On creation it starts the audio-video context if none exists and inflates the
 * layout. It then either asks NewPNet for data or rebinds from static lists that outlive any one
 * fragment. NewPNet reports back through getData, getMoreData and onError, which replace or extend
 * those lists and rebuild or refresh the grid adapter. Releasing the scroll near the bottom
 * fetches the next page, and releasing at the very top reloads page one. Clicks open agency or
 * user homepages or list screens, chosen by the view id and its tag.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.k12.R;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.avutil.HavePermissionUtil;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.Bean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.imp.INew;
import com.edu.k12.presenter.net.NewPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.AgencyHomepageActivity;
import com.edu.k12.view.activity.FamousAgencyActivity2;
import com.edu.k12.view.activity.OtherPeopleHomepageActivity;
import com.edu.k12.view.activity.TarentoListActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.initview.NewView;
import com.edu.k12.view.vh.NewVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewFragment extends BaseFragment implements INew,View.OnClickListener{
	NewView mNewView;
	AsiaGridView mAsiaGridView;
	FHBaseAdapter<LiveBean> mFHBaseAdapter;

	View mView;
	NewPNet mNewPNet;

	/**
	 * The three lists are static, so a new fragment instance reuses the last loaded data; getData
	 * replaces a list only when the incoming one has items.
	 */
	public static List<AgencyBean> mAgencyList = new ArrayList<AgencyBean>();//机构列表
	public static List<UserBean> mUserList = new ArrayList<UserBean>();//用户列表，推荐达人
	public static List<LiveBean> mLiveList = new ArrayList<LiveBean>();//直播列表

	ScrollView mScrollView;
	RelativeLayout mRootLayout;

	/**
	 * Holds the scroll offset read on each finger release; 0 means the view sits at the top.
	 */
	int lastY = -1;//最后一个Y轴，用来判断是否到底
	Runnable run = new Runnable() {
		@Override
		public void run() {
			mScrollView.scrollTo(0, 30);
		}
	};

	//avsdk
	private QavsdkControl mQavsdkControl;//音视频控制

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The context is started with the stored telephone and user sig only when none exists yet;
		// the return code is only logged.
		QavsdkApplication mQavsdkApplication = (QavsdkApplication) mActivity.getApplication();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();
		SPUtils sp = new SPUtils(mActivity);
		if (!mQavsdkControl.hasAVContext()) {
			int ret = mQavsdkControl.startContext(sp.getTelephone(), sp.getUsersig());
			Log.d(LOG_TAG,"mQavsdkControl.hasAVContext()_ret00::"+ret);
		}
		// init must run before returning, because it is what inflates mView.
		init();
		return mView;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_newest, null);
		initView();
	}

	/***
	 * 初始化View
	 * **/
	@Override
	public void initView() {
		// The progress dialog stays up until getData, onError or the cached branch below hides it.
		setProgressDialogShow(true);
		mRootLayout = (RelativeLayout) mView.findViewById(R.id.new_root);
		mNewPNet = new NewPNet(mActivity, this);
		// The root layout takes focus, so no child view holds the initial focus.
		mRootLayout.setFocusable(true);
		mRootLayout.setFocusableInTouchMode(true);
		mRootLayout.requestFocus();

		mScrollView = (ScrollView) mView.findViewById(R.id.new_scrollview);
		mScrollView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release is handled; returning false lets the ScrollView still do its
				// own scrolling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastY = mScrollView.getScrollY();
					// A release counts as near the bottom when the end of the content (its height
					// minus the view's) is less than 500 below the scroll offset; the next page is
					// then requested. A list that does not scroll stays at the top.
					if (lastY > 0 && mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() - lastY < 500) {
						setProgressDialogShow(true);
						// isLoadMore turns false once getMoreData receives an empty page. Example:
						// with page 1 shown, a release near the bottom raises mPage_index to 2 and
						// requests page 2.
						if (isLoadMore) {
							mPage_index++;
							mNewPNet.getMoreData(mPage_index);
						} else {
							setProgressDialogShow(false);
						}
					}else if(lastY == 0){
						isLoadMore=true;
						mPage_index=1;
						setProgressDialogShow(true);
						mNewPNet.getData();
					}
				}
				return false;
			}
		});
		mAsiaGridView = (AsiaGridView) mView
				.findViewById(R.id.new_gridview);

		//绑定数据
		mNewView =new NewView(mActivity,mView,this);
		// The network is used unless all three static lists already hold items, in which case the
		// views are bound from them directly.
		if (!(mAgencyList.size() > 0 && mUserList.size() > 0 && mLiveList
				.size() > 0)) {
			mNewPNet.getData();
		}else {
			Log.e(this.LOG_TAG,"newView::"+mNewView);
			if (mNewView!=null) {
				mNewView.bindData(null);
			}
			if (mLiveList.size() > 0) {
				mFHBaseAdapter = new FHBaseAdapter<LiveBean>(mContext, mLiveList, NewVH.class,this);
				mAsiaGridView.setAdapter(mFHBaseAdapter);
			}
			setProgressDialogShow(false);
		}

		mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes mLiveList, the same list the adapter was built on. Type "l"
				// enters the live room, and Integer.valueOf throws NumberFormatException if
				// room_id is not numeric. Type "v" copies the video fields into a CourseLiveBean
				// for a permission check. Any other type is ignored.
				LiveBean lb = mLiveList.get(position);
			if("l".equals(lb.type)){//如果是直播
				EnterAVUtil enter = new EnterAVUtil(mActivity,lb);
				enter.createRoom(Integer.valueOf(lb.room_id));
			}else if("v".equals(lb.type)){//直播结束后，是视频
				CourseLiveBean cb = new CourseLiveBean();
				cb.video_url = lb.video_url;
				cb.id = lb.id;
				cb.title = lb.title;
				cb.agency_service_id =lb.agency_service_id;
				cb.is_can_see = lb.is_can_see;

				HavePermissionUtil pu = new HavePermissionUtil(mActivity);
				pu.isCanSee(cb);
			}
			}
		});

		/***
		 * 最后定位ScrollViw
		 * ***/
		Handler hand = new Handler();
		hand.postAtTime(run, 300);
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// Both arguments must be non-null, since isEmpty is called on each; both toasts can show
		// for one error.
		if(!errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		if(!errorMsg.isEmpty()){
			ToastUtils.showLong(mActivity, "请求错误");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getData(List<AgencyBean> agencyList, List<UserBean> userList,
						List<LiveBean> liveList) {
		// An empty or null list keeps the previous contents, so an empty reply never clears what
		// is shown.
		if(agencyList!=null&&agencyList.size()>0){
			mAgencyList = agencyList;

		}
		if(userList!=null&&userList.size()>0){
			mUserList = userList;
		}
		if(liveList!=null&&liveList.size()>0){
			mLiveList = liveList;
		}
		mNewView.bindData(null);
		// A new adapter is built over mLiveList on every full load; getMoreData later depends on
		// this adapter existing.
		if(mLiveList.size()>0){
			mFHBaseAdapter = new FHBaseAdapter<LiveBean>(mContext, mLiveList, NewVH.class,this);
			mAsiaGridView.setAdapter(mFHBaseAdapter);
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onClick(View v) {
		// The tag must match the tapped view: agency ids cast it to AgencyBean and user ids to
		// UserBean, and a tag of another type throws ClassCastException.
		Bean b = (Bean) v.getTag();
		Log.d(LOG_TAG,"live_bean:::"+b);
		AgencyBean ab = new AgencyBean();
		UserBean ub = new UserBean("", 0, 0,0);
		LiveBean lb = new LiveBean();
		switch (v.getId()) {
			case R.id.item_agency_photo:
				if (ab instanceof Bean) {
					ab = (AgencyBean) b;
				}
				go2AgencyHomepage(ab);
				break;
			case R.id.item_agency_WHM:
				if (ab instanceof Bean) {
					ab = (AgencyBean) b;
				}
				go2AgencyHomepage(ab);
				break;
			case R.id.item_agency_DJS:
				if (ab instanceof Bean) {
					ab = (AgencyBean) b;
				}
				go2AgencyHomepage(ab);
				break;
			case R.id.item_agency_WHS:
				if (ab instanceof Bean) {
					ab = (AgencyBean) b;
				}
				go2AgencyHomepage(ab);
				break;
			case R.id.item_agency_more://更多机构
				Intent intent = new Intent(mActivity, FamousAgencyActivity2.class);
				startActivity(intent);
				break;
			case R.id.item_user_photo:
				if (ub instanceof Bean) {
					ub = (UserBean) b;
				}
				go2OtherHomePageActivity(ub);
				break;
			case R.id.item_user_DJS:
				if (ub instanceof Bean) {
					ub = (UserBean) b;
				}
				go2OtherHomePageActivity(ub);
				break;
			case R.id.item_user_WHM:
				if (ub instanceof Bean) {
					ub = (UserBean) b;
				}
				go2OtherHomePageActivity(ub);
				break;
			case R.id.item_user_WHS:
				if (ub instanceof Bean) {
					ub = (UserBean) b;
				}
				go2OtherHomePageActivity(ub);
				break;
			case R.id.item_user_more:
				intent = new Intent(mActivity, TarentoListActivity.class);
				startActivity(intent);
				break;
			case R.id.item_popularize_img:
				if (lb instanceof Bean) {
					ToastUtils.showLong(mContext,"liveid::"+lb.live_id);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * An id of "0" opens the full ranking list; any other id is passed to the homepage activity
	 * under USER_INFO.
	 */
	private void go2OtherHomePageActivity(UserBean ub) {//去达人、用户主页
		if ("0".equals(ub.id)) {//显示达人榜
			Intent intent = new Intent(mActivity, TarentoListActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, OtherPeopleHomepageActivity.class);
			intent.putExtra(OtherPeopleHomepageActivity.USER_INFO, ub.id);
			startActivity(intent);
		}
	}

	private void go2UserHomepage(UserBean ub) {
	}

	/**
	 * An id of "0" opens the agency list; otherwise id is copied into agency_id, and the whole
	 * bean is passed as an extra under TAG.
	 */
	private void go2AgencyHomepage(AgencyBean ab) {//去机构主页
		if ("0".equals(ab.id)) {//显示机构榜
			Intent intent = new Intent(mActivity,
					FamousAgencyActivity2.class);
			startActivity(intent);
		} else {
			ab.agency_id = ab.id;
			Intent intent = new Intent(mActivity,
					AgencyHomepageActivity.class);
			intent.putExtra(AgencyHomepageActivity.TAG, ab);
			startActivity(intent);
		}
	}

	/**
	 * Page index starts at 1, is raised before each next-page request and is reset to 1 by a top
	 * refresh.
	 */
	int mPage_index = 1;
	boolean isLoadMore = true;
	boolean isMoreLoadMore = false;

	/**
	 * 获取更多数据
	 * */
	@Override
	public void getMoreData(List<AgencyBean> agencyList,
							List<UserBean> userList, List<LiveBean> liveList) {
		// liveList must be non-null. New items are appended to the static list, and the existing
		// adapter is notified. An empty page stops further paging until a refresh at the top.
		if (liveList.size() > 0) {
			mLiveList.addAll(liveList);
			mFHBaseAdapter.notifyDataSetChanged();
		} else {
			isLoadMore = false;
			ToastUtils.showLong(mActivity, "没有更多数据了...");
		}
		setProgressDialogShow(false);
	}



}
