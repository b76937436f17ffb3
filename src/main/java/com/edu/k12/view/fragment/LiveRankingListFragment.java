/*
 * Shows a ranking H5 page for the current live session in a WebView. init reads the stored uid
 * before initView, because the page URL embeds it along with type=2 and PlayerActivity's live id.
 * initView turns on zoom, wide viewport and JavaScript, exposes a JsCourier to the page as
 * jsCourier, and loads the URL. onRefresh reloads that same URL, and JsCourier hands the uid to
 * the page and logs HTML the page sends back.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.SeekBar;

import com.edu.k12.R;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.PlayerActivity;

@SuppressLint("InflateParams")
public class LiveRankingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	View mView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	WebView mWebView;
	SeekBar mSeekBar;
	/**
	 * Empty until init reads the stored uid, and still empty when no user is logged in.
	 */
	String uid = "";
	String url = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_personal_homepage_intro, null);
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		initView();
	}

	@Override
	public void initView() {
		mSeekBar = (SeekBar) mView.findViewById(R.id.personal_homepage_seekbar);
		// The shared homepage layout includes a seek bar that this page hides.
		mSeekBar.setVisibility(View.GONE);
		mWebView = (WebView) mView.findViewById(R.id.personal_homepage_webview);
		// 拼接链接
		url = Contants.getWebUrl(Contants.RANKING_LIST) + "?type=2&uid=" + uid + "&live_id="
				+ PlayerActivity.mLive_id;
		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		};
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// JavaScript must be enabled for the page to reach the jsCourier methods registered below.
		webSettings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the progress dialog whenever any page load completes, including reloads
				// from onRefresh.
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the app's own H5 pages load here, with the jsCourier bridge; other links go to
				// the system.
				if (!url.startsWith(Contants.HTTP + Contants.H5_UXUETV)) {
					try {
						// ACTION_VIEW lets the system pick a handler for the link; if none exists
						// the link is only logged and the WebView stays where it was.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.d(LOG_TAG, "no activity for:" + url);
					}
					return true;
				}
				mWebView.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		Log.d(LOG_TAG, "intro_url::" + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onRefresh() {
		mWebView.loadUrl(url);
	}

	/**
	 * 为js提供接口
	 */
	private class JsCourier {

		private Context mContext;

		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * Gives the page the uid as a number, for example a stored uid "1024" becomes 1024.
		 */
		@JavascriptInterface
		public long generateQueryCommon() {
			// Before login the uid is empty, and the page gets 0.
			return TextUtils.isEmpty(uid) ? 0 : Long.valueOf(uid);
		}

		/**
		 * Send HTML.
		 * 
		 * @param content
		 *            The html content.
		 */
		@JavascriptInterface
		public void sendHTML(String content) {
			// Only logs what the page passes in; nothing is stored or shown.
			Log.d(LOG_TAG, "content:==:" + content);
		}
	}
}
