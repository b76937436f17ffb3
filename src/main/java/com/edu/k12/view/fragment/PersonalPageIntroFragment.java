/*
 * Shows the agency's introduction as a web page, loading an intro URL built from
 * AgencyHomepageActivity.AGENCY_ID and reloading on pull-down. A SeekBar serves as the load
 * indicator, and the chrome client also ends the swipe spinner. The jsCourier bridge gives the
 * page the uid from SPUtils and logs what the page sends back.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.AgencyHomepageActivity;

/**
 * 机构主页中机构信息简介
 */

@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
public class PersonalPageIntroFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	String mAgency_id = "";
	String uid = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_personal_homepage_intro, null);
		// Both are static fields of AgencyHomepageActivity read once here; the first load uses
		// AGENCY_ID, refresh uses mAgencyBean.id.
		mAgencyBean = AgencyHomepageActivity.mAgencyBean;
		mAgency_id = AgencyHomepageActivity.AGENCY_ID;
		initView();
	}

	@Override
	public void initView() {
		mProgressBar = (SeekBar) mView
				.findViewById(R.id.personal_homepage_seekbar);
		// Hidden until the first progress callback below 100.
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.personal_homepage_swf);
		mWebView = (WebView) mView
				.findViewById(R.id.personal_homepage_webview);

		mSwipeRefreshLayout.setColorSchemeResources(R.color.color1,
				R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				// The bar is visible only while progress is under 100, e.g. shown at 40 and hidden
				// at 100; every callback, not just the last, stops the swipe spinner.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		};
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.addJavascriptInterface(new JsCourier(mActivity),
				"jsCourier");
		mWebView.setWebChromeClient(chromeClient);
		// The query pairs are appended straight after getWebUrl's result, with no '?' added here.
		String intro_url = Contants.getWebUrl(Contants.AGENCY_INTRO) + "type=1&agency_id=" + mAgency_id;
		Log.d(LOG_TAG, "intro_url:" + intro_url);
		mWebView.loadUrl(intro_url);

	}

	@Override
	public void onRefresh() {
		// Refresh builds its URL from mAgencyBean.id and without type=1; its spinner is stopped by
		// onProgressChanged.
		mWebView
				.loadUrl(Contants.getWebUrl(Contants.AGENCY_INTRO)
						+ "agency_id=" + mAgencyBean.id);
	}

	private class JsCourier {

		private Context mContext;
		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}

		@JavascriptInterface
		public long generateQueryCommon(){
			// uid must parse as a long, or Long.valueOf throws NumberFormatException.
			return Long.valueOf(uid);
		}
		
		@JavascriptInterface
		public void sendHTML(String content) {
			// Page content is only logged; no screen is opened from here.
			Log.d(LOG_TAG, "web_content::" + content);
		}
	}
	
	SwipeRefreshLayout mSwipeRefreshLayout;
	AgencyBean mAgencyBean;
	SeekBar mProgressBar;
	WebView mWebView;
	View mView;
	
}
