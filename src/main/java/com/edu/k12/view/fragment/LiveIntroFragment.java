/*
 * Fragment form of the live introduction page. onCreateView calls init, which inflates a fresh
 * view, reads uid and then calls initView. initView builds the URL from PlayerActivity.mLive_id,
 * configures a zoomable, wide-viewport WebView with JavaScript and the jsCourier bridge, and loads
 * the page. Because the URL is built inside onCreateView, each view creation uses the live id
 * current at that moment. The seek bar is hidden, and page completion hides the base fragment's
 * progress dialog.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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

/**
 * 直播简介: the live's introduction page in a WebView, shaped like LiveRankingListFragment.
 */
@SuppressLint("InflateParams")
public class LiveIntroFragment extends BaseFragment {

	View mView;
	WebView mWebView;
	SeekBar mSeekBar;
	String uid = "";
	String url = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		// Inflated with no parent, so the view is returned unattached for the fragment's container
		// to add.
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_personal_homepage_intro, null);
		SPUtils sp = new SPUtils(mActivity);
		// Read before initView, because the URL and the JS interface both use uid.
		uid = sp.getUID();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		mSeekBar = (SeekBar) mView.findViewById(R.id.personal_homepage_seekbar);
		// The layout's seek bar is not used for the introduction page.
		mSeekBar.setVisibility(View.GONE);
		mWebView = (WebView) mView.findViewById(R.id.personal_homepage_webview);
		// 拼接链接
		url = Contants.getWebUrl(Contants.LIVE_INTRODUTION) + "?type=2&uid=" + uid + "&live_id="
				+ PlayerActivity.mLive_id;
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		// Together with wide viewport, this fits a wide page to the screen width at first load.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		// Page script reaches the two methods below under the name jsCourier.
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		Log.d(LOG_TAG, "intro_url::" + url);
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

		@JavascriptInterface
		public long generateQueryCommon() {
			// uid must be a decimal number; otherwise Long.valueOf throws NumberFormatException.
			return Long.valueOf(uid);
		}

		@JavascriptInterface
		public void sendHTML(String content) {
			Log.d(LOG_TAG, "content:==:" + content);
		}
	}
}
