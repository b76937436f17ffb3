/*
 * Loads a live's web page, for PlayerActivity.mLive_id, in a WebView inside a pull-to-refresh
 * layout. init reads uid, builds the URL from page(), which PlayRankingActivity overrides, and
 * calls initView to wire the seek bar, the refresh listener and the WebView. The chrome client's
 * loading progress drives the seek bar and ends the refresh spinner. Pulling down reloads the same
 * URL, and every link loads inside the view.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.edu.k12.R;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;

/**
 * 播放页的“简介”标签内容（网页）。PlayerActivity 的 TabHost 打开它，不带参数，直播 id 取
 * PlayerActivity.mLive_id。
 */
@SuppressLint("SetJavaScriptEnabled")
public class PlayIntrodutionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshLayout mSwipeRefreshLayout;
	SeekBar mProgressBar;
	WebView mWebView;
	String uid = "";
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.fragment_personal_homepage_intro);
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		// The static live id is read once here, so later refreshes reload this same URL even if
		// PlayerActivity.mLive_id changes.
		url = Contants.getWebUrl(page()) + "?type=2&uid=" + uid + "&live_id=" + PlayerActivity.mLive_id;
		initView();
	}

	/** 简介页；PlayRankingActivity 换成排行榜页。 */
	String page() {
		return Contants.LIVE_INTRODUTION;
	}

	@Override
	public void initView() {
		// The seek bar shows the page's loading progress (a tab has no room for a dialog).
		mProgressBar = $(R.id.personal_homepage_seekbar);
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout = $(R.id.personal_homepage_swf);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mWebView = $(R.id.personal_homepage_webview);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// For example, progress 40 shows the bar filled to 40, and progress 100 hides it.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
				// This runs on every progress report, so the pull-down spinner stops as soon as
				// the reload starts reporting progress.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				mWebView.loadUrl(target);
				// Returning true after loading the target here keeps every link inside this view.
				return true;
			}
		});
		Log.d(LOG_TAG, "url::" + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onRefresh() {
		// Reloads the URL built in init, not whatever page is currently shown.
		mWebView.loadUrl(url);
	}

	/**
	 * js交互类
	 */
	private class JsCourier {
		private Context mContext;

		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}

		@JavascriptInterface
		public long generateQueryCommon() {
			// uid must be a decimal number; otherwise Long.valueOf throws NumberFormatException.
			return Long.valueOf(uid);
		}

		@JavascriptInterface
		public void sendHTML(String content) {
			// Page messages are only logged on this screen.
			Log.d(LOG_TAG, "content:==:" + content);
		}
	}
}
