/*
 * Home screen that swaps four tab fragments inside frame_content and keeps the bottom bar's
 * selected state in step with the visible fragment. onCreate saves screen metrics to GlobalData,
 * builds the views and fragments, opens the first tab and starts the audio/video context if none
 * exists yet. The toggle button runs a can-live check through CanLivePNet, whose answer arrives in
 * isCanLive or onError, and both of those hide the progress dialog. A positive answer opens a
 * popup with two choices: the agency choice switches to the one-to-one tab, and the personal
 * choice starts StartLiveActivity.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.app.GlobalData;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.bean.CanLiveBean;
import com.edu.k12.cusview.RippleView;
import com.edu.k12.imp.ICanLive;
import com.edu.k12.presenter.net.CanLivePNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activitymanager.ActivityManager;
import com.edu.k12.view.fragment.CommunityFragment;
import com.edu.k12.view.fragment.MainFragment;
import com.edu.k12.view.fragment.MeFragment;
import com.edu.k12.view.fragment.One2OneFragment;
import com.tencent.TIMManager;

/**
 * 首页
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility" })
public class MainActivity extends BaseActivity implements View.OnClickListener,ICanLive {
	private RippleView atFl;
	private RippleView authFl;
	private RippleView spaceFl;
	private RippleView moreFl;
	private ImageView atIv;
	private ImageView authIv;
	private ImageView spaceIv;
	private ImageView moreIv;
	private ImageView toggleImageView;
	private ImageView plusImageView;
	// 当前登录用户id
	private String uid = "";
	// 底部导航栏对应的fragment
	private MainFragment mMainFragment;
	private CommunityFragment mCommunityFragment;

	private One2OneFragment mOne2OneFragment;
	
	private MeFragment mMeFragment;
	
	private QavsdkControl mQavsdkControl;
	
	// Rebuilt on every showPopupWindow call. The agency_live and personal_live branches of onClick
	// dismiss it, and those views only exist inside this popup.
	private PopupWindow popWindow;

	private DisplayMetrics dm;
	TextView mAgencyTv;
	TextView mPersonalTv;
	// Public and static, so it outlives this activity. The agency branch sets it to 1, and nothing
	// in this class sets it back.
	public static int isAgencyIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_main1);
		new ActivityManager();
		ActivityManager am = ActivityManager.getInstance();
		am.popActivity(this);
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		// Order matters here: initData attaches listeners to views found in initView, and
		// clickMainBtn hides and shows the fragments that initView creates.
		getScreenWH();
		initView();
		initData();
		// Opens the first tab on launch.
		clickMainBtn();

		QavsdkApplication mQavsdkApplication = (QavsdkApplication) mActivity.getApplication();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();
        // The context is started only when none exists, so creating the activity again does not
        // start a second one. The return code is only logged.
        if (!mQavsdkControl.hasAVContext()) {
        	int ret = mQavsdkControl.startContext(sp.getTelephone(),sp.getUsersig());
        	Log.d("TAG", "mQavsdkControl.hasAVContext()_ret00::"+ret);
        }
	}

	@Override
	public void initView() {
		atFl = (RippleView) findViewById(R.id.layout_at);
		authFl = (RippleView) findViewById(R.id.layout_auth);
		spaceFl = (RippleView) findViewById(R.id.layout_space);
		moreFl = (RippleView) findViewById(R.id.layout_more);
		atIv = (ImageView) findViewById(R.id.image_at);
		authIv = (ImageView) findViewById(R.id.image_auth);
		spaceIv = (ImageView) findViewById(R.id.image_space);
		moreIv = (ImageView) findViewById(R.id.image_more);

		toggleImageView = (ImageView) findViewById(R.id.toggle_btn);
		plusImageView = (ImageView) findViewById(R.id.plus_btn);
		
		// All four fragments are created up front and reused, so switching tabs keeps each
		// fragment's state instead of rebuilding it.
		mMainFragment = new MainFragment();
		mCommunityFragment = new CommunityFragment();
		mOne2OneFragment = new One2OneFragment();
		mMeFragment = new MeFragment();
	}

	private void initData() {
		atFl.setOnClickListener(this);
		authFl.setOnClickListener(this);
		spaceFl.setOnClickListener(this);
		moreFl.setOnClickListener(this);
		// plusImageView gets no listener here, so only the toggle button starts the can-live flow.
		toggleImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 需求大厅
		case R.id.layout_at:
			clickMainBtn();
			break;
		// 我的社区
		case R.id.layout_auth:
			clickCommBtn();
			break;
		case R.id.layout_space:
			clickOne2OneBtn();
			break;	
		// 更多
		case R.id.layout_more:
			clickMeBtn();
			break;
		case R.id.toggle_btn:
			// Stays visible until isCanLive or onError answers; both hide it, whatever the
			// result.
			setProgressDialogShow(true);
			//发起直播弹出框 能否直播的判断
			CanLivePNet cp = new CanLivePNet(mActivity, this);
			cp.canLive();
			break;
		case R.id.agency_live:
			// Set before the tab switch so the one-to-one tab can see that the agency path was
			// chosen.
			isAgencyIndex = 1;
			clickOne2OneBtn();
			popWindow.dismiss();
			break;
		case R.id.personal_live:
			// TIMManager is initialised with the application context just before StartLiveActivity
			// opens, and again on every tap.
			TIMManager.getInstance().init(getApplicationContext());
			Intent intent1 = new Intent(mActivity, StartLiveActivity.class);
			startActivity(intent1);
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	// 点击外教直约 切换Fragment
	private void clickOne2OneBtn() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Adding a fragment that is already added throws IllegalStateException, so only the first
		// visit adds it; later visits just show it.
		if(!mOne2OneFragment.isAdded()){
			fragmentTransaction.hide(mMainFragment).hide(mCommunityFragment).hide(mMeFragment).add(R.id.frame_content, mOne2OneFragment).show(mOne2OneFragment).commit();
		}else{
			fragmentTransaction.hide(mMainFragment).hide(mCommunityFragment).hide(mMeFragment).show(mOne2OneFragment).commit();
		}
		
		// Each tab is a RippleView and ImageView pair, and exactly one pair is selected; here it
		// is the third pair, layout_space.
		atFl.setSelected(false);
		atIv.setSelected(false);
		authFl.setSelected(false);
		authIv.setSelected(false);
		spaceFl.setSelected(true);
		spaceIv.setSelected(true);
		moreFl.setSelected(false);
		moreIv.setSelected(false);
	}

	// 点击我 切换Fragment
	private void clickMeBtn() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 判断该Fragment是否被添加,添加则不会重复创建
		if (!mMeFragment.isAdded()) {
			// 关闭其它fragment并显示当前的fragment
			fragmentTransaction.hide(mMainFragment).hide(mCommunityFragment).hide(mOne2OneFragment)
					.add(R.id.frame_content, mMeFragment).show(mMeFragment).commit();
		} else {
			// 关闭其它fragment并显示当前的fragment
			fragmentTransaction.hide(mMainFragment).hide(mCommunityFragment).hide(mOne2OneFragment)
					.show(mMeFragment).commit();
		}
		atFl.setSelected(false);
		atIv.setSelected(false);
		authFl.setSelected(false);
		authIv.setSelected(false);
		spaceFl.setSelected(false);
		spaceIv.setSelected(false);
		moreFl.setSelected(true);
		moreIv.setSelected(true);
	}

	// 点击我的社区 切换Fragment
	private void clickCommBtn() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (!mCommunityFragment.isAdded()) {
			// 关闭其它fragment并显示当前的fragment
			fragmentTransaction.hide(mMainFragment).hide(mMeFragment).hide(mOne2OneFragment)
					.add(R.id.frame_content, mCommunityFragment).show(mCommunityFragment).commit();
		} else {
			// 关闭其它fragment并显示当前的fragment
			fragmentTransaction.hide(mMainFragment).hide(mMeFragment).hide(mOne2OneFragment)
					.show(mCommunityFragment).commit();
		}
		atFl.setSelected(false);
		atIv.setSelected(false);
		authFl.setSelected(true);
		authIv.setSelected(true);
		spaceFl.setSelected(false);
		spaceIv.setSelected(false);
		moreFl.setSelected(false);
		moreIv.setSelected(false);
	}

	// 点击需求大厅 切换Fragment
	private void clickMainBtn() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 判断该Fragment是否被添加,添加则不会重复创建
		if (!mMainFragment.isAdded()) {
			// 关闭其它fragment并显示当前的fragment
			fragmentTransaction.hide(mCommunityFragment).hide(mMeFragment).hide(mOne2OneFragment).add(R.id.frame_content, mMainFragment)
					.show(mMainFragment).commit();
		} else {
			// 关闭其它fragment并显示当前的fragment
			fragmentTransaction.hide(mCommunityFragment).hide(mMeFragment).hide(mOne2OneFragment).show(mMainFragment).commit();
		}
		atFl.setSelected(true);
		atIv.setSelected(true);
		authFl.setSelected(false);
		authIv.setSelected(false);
		spaceFl.setSelected(false);
		spaceIv.setSelected(false);
		moreFl.setSelected(false);
		moreIv.setSelected(false);
	}
	
	private void clickToggleBtn(){
		showPopupWindow(toggleImageView);
	}

	private void changeButtonImage() {
		plusImageView.setSelected(false);

	}

	// Inflates popupwindow_start_live and wires both of its options to this activity's onClick.
	private void showPopupWindow(View parent) {
		if (popWindow != null)
			popWindow = null;
		View view = ((LayoutInflater) 
				this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_start_live, null);
		mAgencyTv = (TextView) view.findViewById(R.id.agency_live);
		mAgencyTv.setOnClickListener(this);
		mPersonalTv = (TextView) view.findViewById(R.id.personal_live);
		mPersonalTv.setOnClickListener(this);
		// 获取屏幕的宽度
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width wraps the content and height is fixed at 400 pixels, whatever the screen density.
		popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, 400);
		// 设置PopWindow是否能响应外部点击事件 设置触摸外面时消失
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the toggle button with no offset.
		popWindow.showAsDropDown(parent, 0, 0);
	}

	@Override
	protected void onResume() {
		SPUtils sp = new SPUtils(mActivity);
		// Read again on every resume, so a login change made in another screen shows up here.
		uid = sp.getUID();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取屏幕 宽、高 像素 密度 密度信息
	 */
	private void getScreenWH() {
		// Writes into GlobalData's static fields for other screens to read. For example, a
		// 1080x1920 screen at density 3.0 stores widthPixels 1080, heightPixels 1920 and
		// densityDpi 480.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		GlobalData.SCREEN_WIDTH = metric.widthPixels; // 屏幕宽度（像素）
		GlobalData.SCREEN_HEIGHT = metric.heightPixels; // 屏幕高度（像素）
		GlobalData.DENSITY = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		GlobalData.DENSITYDPI = metric.densityDpi; // 屏幕密度DPI（120 / 160 /
													// 240）
	}



	@Override
	public void onError(String errorString, String errorMsg) {
		// Logs only when at least one message is non-empty; the dialog is hidden either way.
		if(!TextUtils.isEmpty(errorMsg)||!TextUtils.isEmpty(errorString)){
			Log.d(LOG_TAG,"main_error::"+errorMsg+" ||"+errorString);
		}
		setProgressDialogShow(false);
	}


	@Override
	public void isCanLive(CanLiveBean can) {
		if(can!=null){
			// is_can_live must hold an integer string such as "1" or "0"; any other text makes
			// Integer.valueOf throw before the dialog is hidden.
			int ret = Integer.valueOf(can.is_can_live);
			if(1 == ret){ //可以直播
				clickToggleBtn();
			}else if (ret == 0){ //不可以直播
				ToastUtils.showLong(mActivity, can.message);
				Intent intent = new Intent(mActivity,AuthenticationPersonalActivity.class);
				intent.putExtra(AuthenticationPersonalActivity.URL_TAG, can.web_url);
				startActivity(intent);
			}
		}
		setProgressDialogShow(false);
	}
}
