/*
 * Builds the primary-school home page from the static lists in K12App. A scroll view holds an
 * auto-advancing picture banner, a grid of live and recorded courses and the course entries that
 * MainView draws. The banner is set up only when K12App.mPicList has pictures, and the handler
 * field moves it on every 2500 ms while isRunning is true. A touch while the scroll view sits at
 * its very top starts a MainPNet request. Its IMain callback getData replaces the K12App lists,
 * rebinds MainView and restarts the banner, while onError reports a failure.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.app.K12App;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.avutil.HavePermissionUtil;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.cusview.MtitlePopupWindow;
import com.edu.k12.imp.IMain;
import com.edu.k12.presenter.net.MainPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.CategoryActivity;
import com.edu.k12.view.adapter.SchoolBanner;
import com.edu.k12.view.initview.MainView;

import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class PrimarySchoolFragment extends BaseFragment implements View.OnTouchListener,AbsListView.OnScrollListener,View.OnClickListener,IMain{

	/*---------------------------- Fields -----------------------------------*/
	View mView;
	ViewPager mViewPager;
	RelativeLayout mRootLayout;
	LinearLayout mRoleLayout;
	AsiaGridView mAsiaGridView;
	ScrollView mScrollView;
	MtitlePopupWindow mMtitlePopupWindow;

	//图片类
	TextView mPicTitleTv,mPicCurrentIndexTv,mPicTotalTv;
	
	TextView mRoleTv;
	ImageView mRoleImg;

	MainPNet mMainPNet;
	MainView mMainView;

	SchoolBanner mSchoolAdapter;
	// Set by setFocusPic and cleared when the pictures run out or the view is destroyed;
	// handleMessage checks it before it schedules the next step.
	boolean isRunning = false;
	/*---------------------------- LifeCircle -----------------------------------*/


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		HotCityFragment.mCategory_id = 1;
		return mView;
	}
	/*---------------------------- Init -----------------------------------*/
	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.item_school, null);
		initView();
	}

	@Override
	public void initView() {
		setProgressDialogShow(true);
		mRootLayout = (RelativeLayout)mView.findViewById(R.id.item_school_root);
		mRootLayout.setFocusable(true);  
		mRootLayout.setFocusableInTouchMode(true);
		mRootLayout.requestFocus();		
		mAsiaGridView = (AsiaGridView)mView.findViewById(R.id.item_school_gridview);
		mMainView = new MainView(mActivity, mView, this);
		mMainView.bindData(null);

		mScrollView = (ScrollView)mView.findViewById(R.id.item_school_scrollview);
		mScrollView.setOnTouchListener(this);
		
		
		//图片类
		mViewPager = (ViewPager)mView.findViewById(R.id.item_school_viewpager);

		mPicTitleTv = (TextView)mView.findViewById(R.id.item_school_pic_title);
		mPicCurrentIndexTv = (TextView)mView.findViewById(R.id.item_school_pic_current_index);
		mPicTotalTv = (TextView)mView.findViewById(R.id.item_school_pic_total);

		// setFocusPic takes the picture count as a modulus, so it runs only for a non-empty list;
		// with no pictures the counters are not set.
		if(K12App.mPicList.size() > 0){
			mPicTitleTv.setText(K12App.mPicList.get(0).title);
			mPicCurrentIndexTv.setText("1");
			mPicTotalTv.setText("/" + K12App.mPicList.size());	
			setFocusPic();
		}


		mRoleLayout = (LinearLayout)mView.findViewById(R.id.main_choose_type);
		mRoleLayout.setOnClickListener(this);
		mRoleTv = (TextView)mView.findViewById(R.id.item_school_text);
		mRoleImg = (ImageView)mView.findViewById(R.id.item_school_img);
		mRoleImg.setOnClickListener(this);

		mMainPNet = new MainPNet(mActivity, this);
		

		mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index K12App.mLiveList directly, so the grid items must follow that
				// list's order; types other than "l" and "v" do nothing.
				LiveBean lb = K12App.mLiveList.get(position);
				// "l" = live room, "v" = recorded video
				if("l".equals(lb.type)){
					EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
					enter.createRoom(Integer.valueOf(lb.room_id));
				}else if("v".equals(lb.type)){
					CourseLiveBean cb = new CourseLiveBean();
					cb.video_url = lb.video_url;
					cb.id = lb.id;
					cb.agency_service_id = lb.agency_service_id;
					cb.title = lb.title;
					cb.is_can_see = lb.is_can_see;

					HavePermissionUtil pu = new HavePermissionUtil(mActivity);
					pu.isCanSee(cb);
				}
			}
		});

		Handler hand = new Handler();
		// After 300 ms the scroll view moves 30 px down, off the top, so a first touch does not
		// count as being at the top and trigger a reload.
		hand.postDelayed(run, 300);
	}

	private void setFocusPic(){
		mSchoolAdapter = new SchoolBanner(K12App.mPicList, mActivity);
		mViewPager.setAdapter(mSchoolAdapter);
		// start in the middle of the virtually endless pager, aligned to the first picture
		mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % K12App.mPicList.size()));
		mViewPager.setOnPageChangeListener(listener);
		isRunning = true;
		// A pending step is dropped before a new one is sent, so only one advance loop runs when a
		// reload calls setFocusPic again.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 2500);
		setProgressDialogShow(false);
	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// With 4 pictures, position 1073741822 maps to picture index 2, which shows as "3"
			// over "/4".
			mPicTitleTv.setText(K12App.mPicList.get(position % K12App.mPicList.size()).title);
			mPicCurrentIndexTv.setText(""+(position % K12App.mPicList.size() + 1));
			mPicTotalTv.setText("/" + K12App.mPicList.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message moves the banner forward one page. After isRunning turns false, a
			// message already queued still advances once, and then the loop ends.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
			if(isRunning){
				handler.sendEmptyMessageDelayed(0, 2500);
			}
		}
	};
	
	int lastY = -1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// reload the data when touched while scrolled to the top
		lastY = mScrollView.getScrollY();
		if(lastY == 0){
			setProgressDialogShow(true);
			new MainPNet(mActivity, this).getData("1", "", "", "");
		}
		return false;
	}

	String[] TITLES = null;

	/*---------------------------- Others -----------------------------------*/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isRunning = false;
	}



	/*---------------------------- onClick -----------------------------------*/
	@Override
	public void onClick(View v) {
		// The clicked view's id is compared with each index of K12App.mCourseList. On a match,
		// CategoryActivity opens with that course, the first entry of K12App.mCategoryList as
		// category and the index as the selected id. An id that equals no index does nothing.
		for (int i = 0; i < K12App.mCourseList.size(); i++) {
			int id = v.getId();
			if(i == id){
				Log.d(LOG_TAG, "id:::"+id + " i:::" + i + " category_id::" + String.valueOf(K12App.mCourseList.get(i)));
				CourseBean courseBean = K12App.mCourseList.get(i);
				Intent intent = new Intent(mActivity, CategoryActivity.class);
				intent.putExtra(CategoryActivity.CATEGORY_ID, K12App.mCategoryList.get(0).id);
				intent.putExtra(CategoryActivity.COURSE_ID, courseBean.id);
				intent.putExtra(CategoryActivity.CATEGORY_NAME, K12App.mCategoryList.get(0).category_name);
				intent.putExtra(CategoryActivity.SELETED_ID, i + "");
				startActivity(intent);
			}
		}
	}
	

	
	/*---------------------------- onError -----------------------------------*/
	@Override
	public void onError(String errorString, String errorMsg) {
		// A non-empty errorString gives a network hint and a non-empty errorMsg gives a
		// request-error notice, so both toasts can appear; the progress dialog is hidden either
		// way.
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		setProgressDialogShow(false);

	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			mScrollView.scrollTo(0, 30);
		}
	};

	@Override
	public void getData(List<CategoryBean> categoryList,
			List<FocusPicBean> picList, List<CourseBean> courseList,
			List<LiveBean> liveList) {
		// The old course list is emptied in place before the four static lists are replaced, and
		// MainView is then rebound.
		K12App.mCourseList.clear();
		K12App.mCategoryList = categoryList;
		K12App.mPicList = picList;
		K12App.mCourseList = courseList;
		K12App.mLiveList = liveList;
		mMainView.bindData(null);
		if(K12App.mPicList.size() > 0){
			mPicTitleTv.setText(K12App.mPicList.get(0).title);
			mPicCurrentIndexTv.setText("1");
			mPicTotalTv.setText("/" + K12App.mPicList.size());
			setFocusPic();
		} else {
			// No pictures: stop the auto-advance and take the old pages down, so nothing pages over
			// the empty list (its size is the modulus in onPageSelected).
			isRunning = false;
			handler.removeMessages(0);
			mViewPager.setAdapter(null);
		}
		// TITLES gets one empty slot for each course in the new list.
		TITLES = new String[K12App.mCourseList.size()];
		setProgressDialogShow(false);
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}





}
