/*
 * Shows one service's detail page in a WebView and lets the user collect, book a trial for, or buy
 * that service. The page URL is built from the service id passed in the Intent. Two network
 * presenters then fetch the detail and the user's collected, bought and booked state; these arrive
 * through getServiceDetail and check and are kept in two bean fields. Button labels follow those
 * beans, and the click handler reads them to decide whether to call the collection presenter, open
 * the booking or purchase screen, or just show a toast. The page's scripts call back through a
 * bridge named jsCourier to read the user id and to open the player.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.ICheckIS;
import com.edu.k12.imp.IGetService;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.CheckServicePNet;
import com.edu.k12.presenter.net.CollectionPNet;
import com.edu.k12.presenter.net.GetServiceDetailPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;

import java.io.File;

/**
 * @DESX 服务详情
 */
@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("unused")
public class ServiceDetailActivity extends BaseActivity implements
		IGetService, ISuccess, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, ICheckIS {

	/**
	 * Intent extra keys the caller uses for the service id and agency id; SERVICE_ID is also
	 * reused as the key when forwarding to ServiceCheckActivity.
	 */
	public static String SERVICE_ID = "service_id";
	public static String AGENCY_ID = "agency_id";

	/**
	 * control define
	 */
	TextView mTitle;
	WebView mServiceWebView;
	SwipeRefreshLayout mSwipeRefreshLayout;

	Button mNowBton;
	Button mOrderBton;
	Button mStroeBton;

	/**
	 * Detail returned by GetServiceDetailPNet, whose is_collection is a "true"/"false" string;
	 * null until getServiceDetail runs.
	 */
	CourseLiveBean mCourseLiveBean = null;
	/**
	 * Status returned by CheckServicePNet, with "0"/"1" flags for is_buy, is_collection and
	 * is_consultation; null until check runs, and the order and buy buttons do nothing while it
	 * is.
	 */
	CourseLiveBean mISCourseLiveBean = null;
	/**
	 * 参数定义
	 */
	String service_id = "";
	String agency_id = "";
	String URL = "";
	String uid = "";
	boolean isMyself = false;

	/**
	 * Phone and message handed back by the booking screen through onActivityResult.
	 */
	String mPhoneStr = "";
	String mLeaveStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_service_detail);
		// The user id is read before initView so the JavaScript bridge can hand it to the page.
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		// initIntent must run before initView, which loads URL and sends service_id to both
		// presenters.
		initIntent();
		initTitle();
		initView();
	}

	private void initIntent() {
		service_id = getIntent().getStringExtra(SERVICE_ID);
		agency_id = getIntent().getStringExtra(AGENCY_ID);
		Log.e(LOG_TAG, "SERVICE_ID:" + service_id + " agency_id:" + agency_id);
		// For service id 7 this gives the page path resolved by Contants.getWebUrl followed by
		// ?type=1&agency_service_id=7; a missing extra puts the text null in its place.
		URL = Contants.getWebUrl("liveEducation/curriculum/one_on_one.html")
				+ "?type=1&agency_service_id=" + service_id;
	}

	@Override
	public void initView() {
		// The progress dialog opened here is closed by onPageFinished, and also by onError and
		// onSuccess.
		setProgressDialogShow(true);
		mServiceWebView = $(R.id.service_webview);
		mSwipeRefreshLayout = $(R.id.service_swf);
		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1,
				R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Stops the pull-to-refresh spinner started by onRefresh once the page reports
				// full progress.
				if (newProgress == 100) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title bar shows the web page's own title; mTitle is set in initTitle, which
				// init calls before initView.
				mTitle.setText(title);
			}
		};
		WebSettings webSettings = mServiceWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		mServiceWebView.requestFocus();
		mServiceWebView.setWebChromeClient(chromeClient);
		// Exposes JsCourier to page scripts as the global object jsCourier; this relies on
		// JavaScript being enabled above.
		mServiceWebView.addJavascriptInterface(new JsCourier(mActivity),
				"jsCourier");

		mServiceWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!isWebContentUrl(url)) {
					// With no app able to open the link, it is only logged, and the link is still
					// consumed by returning true, so the WebView never tries to load it.
					openExternally(url);
					return true;
				}
				mServiceWebView.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		Log.e(LOG_TAG, "web_detail_url::" + URL);
		mServiceWebView.loadUrl(URL);
		/**
		 * btons
		 */
		mStroeBton = $(R.id.service_store_btn);
		mStroeBton.setOnClickListener(this);
		Button zixunBton = $(R.id.service_zixun_btn);
		zixunBton.setOnClickListener(this);
		mOrderBton = $(R.id.service_order_btn);
		mOrderBton.setOnClickListener(this);
		mNowBton = $(R.id.service_now_btn);
		mNowBton.setOnClickListener(this);
		// 网上获取详情
		GetServiceDetailPNet sp = new GetServiceDetailPNet(mActivity, this);
		sp.getData(service_id);
		// 是否已经收藏、已经购买、是否已经预约
		CheckServicePNet cs = new CheckServicePNet(mActivity, this);
		cs.check(service_id);
	}

	/**
	 * Only http or https links whose host matches the host of URL, ignoring case, stay in the
	 * WebView; a link to another host, a tel: link or null returns false.
	 */
	private boolean isWebContentUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = Uri.parse(URL).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https"
				.equalsIgnoreCase(scheme))
				&& host != null
				&& host.equalsIgnoreCase(target.getHost());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除缓存目录中的文件及WebView缓存数据库
		File file = mActivity.getCacheDir();
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
		}
		mActivity.deleteDatabase("webview.db");
		mActivity.deleteDatabase("webviewCache.db");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_store_btn:
			// 收藏服务：详情的 is_collection 是 "true"，状态检查的是 "1"；两者都没取到时不处理
			if (mCourseLiveBean == null && mISCourseLiveBean == null) {
				break;
			}
			// For example, a detail with is_collection "TRUE" or a status with "1" shows the
			// toast; a status with "0" and no detail goes on to store.
			if ((mCourseLiveBean != null && Boolean.valueOf(mCourseLiveBean.is_collection))
					|| (mISCourseLiveBean != null && "1".equals(mISCourseLiveBean.is_collection))) {
				ToastUtils.showLong(mActivity, "已收藏过，可以到我的收藏查看");
				return;
			} else {
				setProgressDialogShow(true);
				CollectionPNet cp = new CollectionPNet(mActivity, this);
				cp.store(service_id);
			}
			break;
		case R.id.service_zixun_btn:
			// 电话
			dialog();
			break;
		case R.id.service_order_btn:
			// 预约试听（状态还没取到时不处理）
			if (mISCourseLiveBean == null) {
				break;
			}
			// A value other than "0" or "1" makes the click do nothing.
			if ("0".equals(mISCourseLiveBean.is_consultation)) {
				Intent intent = new Intent(mActivity,
						InputpersonalInfoActivity.class);
				intent.putExtra(InputpersonalInfoActivity.SERVICE_ID, service_id);
				// Request code 1 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			} else if ("1".equals(mISCourseLiveBean.is_consultation)) {
				ToastUtils.showLong(mActivity, "已预约，请耐心等待");
				return;
			}
			break;
		case R.id.service_now_btn:
			// 购买服务（状态还没取到时不处理）
			if (mISCourseLiveBean == null) {
				break;
			}
			if ("0".equals(mISCourseLiveBean.is_buy)) {
				Intent intent = new Intent(mActivity,
						ServiceCheckActivity.class);
				intent.putExtra(SERVICE_ID, service_id);
				intent.putExtra(ServiceCheckActivity.SERVICE_DETAIL,
						mCourseLiveBean);
				startActivity(intent);
				// This screen closes once the purchase screen opens, so going back from there
				// skips the detail page.
				finish();
			} else if ("1".equals(mISCourseLiveBean.is_buy)) {
				ToastUtils.showLong(mActivity, "已购买，无需再次购买");
				return;
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the booking screen's result code is handled; data is read without a null
		// check, so that screen must return an Intent with it.
		switch (resultCode) {
		case InputpersonalInfoActivity.RESLUT_CODE:
			// 预约
			mPhoneStr = data.getStringExtra(InputpersonalInfoActivity.PHONE);
			mLeaveStr = data.getStringExtra(InputpersonalInfoActivity.LEAVE_MESSAGE);
			mOrderBton.setText("已预约试听");
			break;

		default:
			break;
		}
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
		mTitle = $(R.id.title_middle_tv);
	}

	/**
	 * Asks for confirmation first; the positive button starts ACTION_CALL directly, which needs
	 * the call-phone permission.
	 */
	protected void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确认拨打咨询电话？\n4000 000000");
		builder.setTitle("温馨提醒");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:4000000000");
						intent.setData(data);
						startActivity(intent);
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	@Override
	public void onRefresh() {
		// Reloads the initial URL, not the page currently shown; onProgressChanged turns the
		// spinner off again.
		mSwipeRefreshLayout.setRefreshing(true);
		mServiceWebView.loadUrl(URL);
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onSuccess(boolean isSuccess) {
		if (isSuccess) {
			ToastUtils.showLong(mActivity, "收藏成功");
			mStroeBton.setText("已收藏");
			if (mCourseLiveBean != null) {
				mCourseLiveBean.is_collection = "true";
			}
			if (mISCourseLiveBean != null) {
				mISCourseLiveBean.is_collection = "1";
			}
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getServiceDetail(CourseLiveBean course) {
		if (course != null) {
			Log.d(LOG_TAG, "coursee::" + course);
			mCourseLiveBean = course;
			// Here is_collection is parsed with Boolean.valueOf, so only "true" (any case) counts,
			// while check() compares it with "1"; both methods set the same button, and the store
			// button reads both.
			if (Boolean.valueOf(mCourseLiveBean.is_collection)) {
				mStroeBton.setText("已收藏");
			}
		}
	}

	/**
	 * Page scripts call these methods on a WebView background thread, not the UI thread.
	 */
	private class JsCourier {
		private Context mContext;

		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * 用于与Web交互的必须方法，标注@JavascriptInterface是API大于17
		 */
		@JavascriptInterface
		public long generateQueryCommon() {
			// uid must hold a decimal number, or Long.valueOf throws NumberFormatException into
			// the page's call.
			return Long.valueOf(uid);
		}

		@JavascriptInterface
		public void sendHTML(String content) {
			Log.d(LOG_TAG, "content:==:" + content);
			// The message holds fields joined by &; "identification1&42&live&Title" gives the
			// player live id 42, tag live and title Title. When the first field matches, at least
			// four fields must be present; any other first field is ignored.
			String[] contents = content.split("&");
			if ("identification1".equals(contents[0])) {
				Intent intent = new Intent(mActivity, PlayerActivity.class);
				intent.putExtra(PlayerActivity.PLAY_LIVE_ID, contents[1]);
				intent.putExtra(PlayerActivity.PLAY_TAG, contents[2]);
				intent.putExtra(PlayerActivity.PLAY_TITLE, contents[3]);
				startActivity(intent);
			}
		}
	}

	@Override
	public void check(CourseLiveBean course) {
		if (course != null) {
			mISCourseLiveBean = course;
			if ("1".equals(course.is_buy)) {
				mNowBton.setText("已购买");
			} else if ("0".equals(course.is_buy)) {
				mNowBton.setText("立即报名");
			}
			if ("1".equals(course.is_collection)) {
				mStroeBton.setText("已收藏");
			} else if ("0".equals(course.is_collection)) {
				mStroeBton.setText("收藏");
			}
			if ("0".equals(course.is_consultation)) {
				mOrderBton.setText("预约试听");
			} else if ("1".equals(course.is_consultation)) {
				mOrderBton.setText("已预约试听");
			}
		}
	}

}
