/*
 * Shows one web page inside a WebView and lets that page drive the app through a JavaScript
 * bridge. initTitle must run before initView, because initView writes to the title and back
 * labels. initView builds the page URL from constants plus the stored uid, sets up the WebView and
 * loads the page. The Chrome client hides the refresh layout during loading, and the WebViewClient
 * ends the progress display, keeps app pages in this view and hands other links to the system.
 * JsCourier gives the page the uid and opens native activities by marker string. onResume and
 * onRefresh reload the same url, and onDestroy deletes cached files and WebView databases.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.AddCommunityGroupWebViewActivity;
import com.edu.k12.view.activity.CommunityCommentWebViewActivity;
import com.edu.k12.view.activity.CommunityGroupWebViewActivity;

import java.io.File;

@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
public class CommunityFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	View mView;

	TextView mTitle;

	TextView mBackTv;

	WebView mWebView;

	SwipeRefreshLayout mSwipeRefreshLayout;
	
	LinearLayout mEmptyLayout;

	// Read from SPUtils in initView; the same value is appended to the page URL and returned to
	// the page by generateQueryCommon.
	String uid = "";

	// Built once in initView; onResume and onRefresh reload exactly this address, not the page the
	// user navigated to.
	String url = "";

	// Marker string that sendHTML compares against; a page sending it opens the add-group screen.
	String pageNull = "pagenull";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();

		return mView;
	}

	@Override
	public void init() {

		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_community, null);

		initTitle();

		initView();

	}

	@Override
	public void initView() {

		setProgressDialogShow(true);

		mSwipeRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.community_swf);

		mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);

		mSwipeRefreshLayout.setOnRefreshListener(this);

		mSwipeRefreshLayout.setRefreshing(true);

		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1,
				R.color.color2, R.color.color3);

		mWebView = (WebView) mView.findViewById(R.id.community_webview);

		// A freshly inflated WebView has no history, so the "返回" label set by initTitle is blanked
		// here until a navigation happens.
		if (!mWebView.canGoBack()) {
			mBackTv.setText("");
		}

		Log.d(LOG_TAG, "can::" + mWebView.canGoBack());

		SPUtils sp = new SPUtils(mActivity);

		uid = sp.getUID();

		url = Contants.HTTP + Contants.H5_UXUETV
				+ Contants.COMMUNITY + "?type=1&uid=" + uid;
		mTitle.setText("社区");

		WebChromeClient client = new WebChromeClient() {

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the refresh layout only when the reported progress is exactly one of 30 to
				// 69. For example, 50 hides it, while 20 or 100 leave it as it is.
				for (int i = 30; i < 70; i++)
					if (i == newProgress) {
						mSwipeRefreshLayout.setVisibility(View.GONE);
					}
			}
		};

		// 给webview设置chromeclient 来处理回调
		mWebView.setWebChromeClient(client);

		// 获得 WebSettings 对象
		WebSettings websetting = mWebView.getSettings();
		// 设置 webview 缓存模式：LOAD_NO_CACHE 不加载缓存；
		// LOAD_DEFAULT 网络正常时会使用网络上最新的内容加载，网络异常时，即不安全无网络连接
		// 时，按默认行为处理，也就是直接去加载缓存。(默认);
		// LOAD_CACHE_ELSE_NETWORK 使用缓存的内容加载，即使缓存内容已过期。
		// LOAD_CACHE_ONLY 只使用缓存的内容加载。

		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置是否支持缩放
		websetting.setSupportZoom(false);
		// 设置 是否使用js交互
		websetting.setJavaScriptEnabled(true);
		// 映射js代码
		mWebView.addJavascriptInterface(new JsCourier(mActivity),
				"jsCourier");
		// 设置 不使用缩放内置控制
		websetting.setBuiltInZoomControls(false);
		// 清除缓存
		mWebView.clearCache(true);
		// 清除历史纪录
		mWebView.clearHistory();
		// 给webview 设置WebViewClient来进行刷新等操作
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Ends both the progress dialog and the refresh spinner that initView or onRefresh
				// switched on.
				setProgressDialogShow(false);

				mSwipeRefreshLayout.setRefreshing(false);

			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				Log.e(LOG_TAG, "errorCode:" + errorCode + " description:"
						+ description + " failingUrl:" + failingUrl);

				mTitle.setText("社区");
				// Shows the refresh layout again, which onProgressChanged may have hidden, so a
				// pull to refresh is possible after a failed load.
				mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			};

			// 程序控制刷新
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks the history as it stands before the new URL is loaded, so the label
				// reflects the page being left.
				if (mWebView.canGoBack()) {
					mBackTv.setText("返回");
				} else {
					mBackTv.setText("");
				}

				// 只有应用自己的 H5 页面在本页(带 jsCourier)打开，其它链接交给系统
				if (url.startsWith(Contants.HTTP + Contants.H5_UXUETV)) {
					mWebView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.d(LOG_TAG, "no activity for:" + url);
					}
				}

				// Both branches have already handled the URL, so true stops the WebView from
				// loading it a second time.
				return true;
			};

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {

				// Steps back in the history, then sends the resend message, so the form data is
				// posted again instead of the request being dropped.
				view.goBack();

				Log.d(LOG_TAG, "view:" + view + " dontResend:" + dontResend
						+ " resend:" + resend);

				resend.sendToTarget();

			}

		});

		Log.d(LOG_TAG, "comm_url:" + url);

		// Issues the first load; onResume, which runs after onCreateView, loads the same url
		// again.
		mWebView.loadUrl(url);

	}

	//在onResume()中加载
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume and reloads url from the network each time, since caching is turned
		// off above.
		mWebView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Deletes only the entries directly inside the app cache directory, then tries to delete
		// the directory itself.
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

	// Looks up the title views and wires the back label to onClick; it must run before initView,
	// which uses mBackTv and mTitle.
	private void initTitle() {

		mBackTv = (TextView) mView.findViewById(R.id.title_left_tv);

		mBackTv.setText("返回");

		mBackTv.setOnClickListener(this);

		mTitle = (TextView) mView.findViewById(R.id.title_middle_tv);

		mTitle.setText("");

	}

	@Override
	public void onRefresh() {
		setProgressDialogShow(true);

		// A pull to refresh reloads the starting url; onPageFinished later clears the spinner and
		// the dialog.
		mWebView.loadUrl(url);
	}

	// Registered on the WebView as "jsCourier". Its methods read the fragment's uid and pageNull
	// fields and start activities through the fragment.
	private class JsCourier {

		private Context mContext;

		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * 返回当前用户的 uid
		 **/
		@JavascriptInterface
		public long generateQueryCommon() {

			// 未登录时 uid 为空，交 0
			return TextUtils.isEmpty(uid) ? 0 : Long.valueOf(uid);

		}

		/**
		 * 根据页面传来的标识跳转到对应页面
		 **/
		@JavascriptInterface
		public void sendHTML(String comm_id) {

			Log.d(LOG_TAG, "comm_id::" + comm_id);

			// Routes by the page's marker. "pagenull" and "identification2" both open the
			// add-group screen. A value such as "identification1&42" opens the group screen with
			// GROUP_ID "42", and "identification3&7" opens the comment screen with id "7". Any
			// other value does nothing.
			if (pageNull.equals(comm_id)) {

				Log.d(LOG_TAG, "content::" + comm_id);

				Intent intent = new Intent(mActivity,
						AddCommunityGroupWebViewActivity.class);

				startActivity(intent);

			} else if ("identification2".equals(comm_id)) {

				Intent intent = new Intent(mActivity,
						AddCommunityGroupWebViewActivity.class);

				startActivity(intent);

			} else if (comm_id.contains("&")) {

				String[] contents = comm_id.split("&");

				if ("identification1".equals(contents[0])) {

					Intent intent = new Intent(mActivity,
							CommunityGroupWebViewActivity.class);
					intent.putExtra(CommunityGroupWebViewActivity.GROUP_ID,
							contents[1]);
					startActivity(intent);

				} else if ("identification3".equals(contents[0])) {

					Intent intent = new Intent(mActivity,
							CommunityCommentWebViewActivity.class);

					intent.putExtra(
							CommunityCommentWebViewActivity.COMMUNITY_COMMENT_ID,
							contents[1]);

					startActivity(intent);

				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_tv:
			// The title back label moves back through the WebView's own page history, not the
			// fragment stack.
			mWebView.goBack();
			break;

		default:
			break;
		}
	}

}
