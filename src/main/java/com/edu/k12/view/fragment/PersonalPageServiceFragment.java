/*
 * Shows an agency's service page in a pull-to-refresh WebView and lets the page's scripts call
 * back into the app. The page address is built from Contants and the static
 * AgencyHomepageActivity.AGENCY_ID. init reads the user id from SPUtils, and initView then
 * configures the WebView and loads the address. Links with the same scheme, host and port stay in
 * the WebView, and other links go to an outside ACTION_VIEW intent.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.edu.k12.R;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.AgencyHomepageActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;

import java.io.File;

@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
public class PersonalPageServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	
	/*---------------------------- Fields -----------------------------------*/
	View mView;
	WebView mWebView;
	String uid = "";
	// Built when the fragment object is created, so AGENCY_ID must already hold the agency by
	// then; isServicePage also compares every link against it.
	String URL = Contants.getWebUrl(Contants.AGENCY_SERVICE_DETAIL)
			+ "type=1&agency_id=" + AgencyHomepageActivity.AGENCY_ID;
	SeekBar mSeekBar;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/*---------------------------- LifeCircle -----------------------------------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}
	/*---------------------------- Init -----------------------------------*/
	@Override
	public void init() {
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_personal_homepage_intro, null);
		initView();
		
	}

		
	
	@Override
	public void initView() {
		mSeekBar = (SeekBar)mView.findViewById(R.id.personal_homepage_seekbar);
		mSeekBar.setVisibility(View.GONE);
		mSwipeRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.personal_homepage_swf);
		mWebView = (WebView)mView.findViewById(R.id.personal_homepage_webview);
		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1,
				R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The refresh spinner is cleared only when progress reaches 100, so it stays up for the
		// whole reload.
		final WebChromeClient chromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress == 100){
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		};	

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);

		mWebView.requestFocus();
		// Scripts on the page reach this object under the name "jsCourier"; only its
		// @JavascriptInterface methods can be called, and they need JavaScript to be enabled
		// above.
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");

		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the link itself. An outside link
				// goes to any app that handles ACTION_VIEW, and if there is none it is only
				// logged.
				if (!isServicePage(url)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.d(LOG_TAG, "no activity for url:" + url);
					}
					return true;
				}
				mWebView.loadUrl(url);
				
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});

		Log.d(LOG_TAG, "service_url:" + URL);
		mWebView.loadUrl(URL);
	}
	
	

	// Compares only scheme, host and port, and ignores path and query. A link that differs from
	// URL by http versus https is not a service page. Neither is a link that writes out a port
	// such as 443 where URL leaves it out, because getPort gives -1 when no port is written.
	private boolean isServicePage(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(URL);
		Uri target = Uri.parse(url);
		return base.getHost() != null && base.getScheme() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getPort() == target.getPort();
	}

	@Override
	public void onRefresh() {
		mWebView.loadUrl(URL);		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Deletes the files directly inside the app cache directory, then the directory, then the
		// two named WebView databases; File.delete fails on a non-empty subdirectory, so such
		// subdirectories remain.
		File file = mActivity.getCacheDir();
		if (file != null && file.exists() && file.isDirectory()){ 
			for (File item : file.listFiles()){
				item.delete(); }
			file.delete(); } 
		mActivity.deleteDatabase("webview.db"); 
		
		mActivity.deleteDatabase("webviewCache.db");  
	}
	
		
	/*---------------------------- JS -----------------------------------*/ 
	private class JsCourier {
		private Context mContext;
		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}
		@JavascriptInterface
		public long generateQueryCommon()
		{
			// uid comes from SPUtils in init; Long.valueOf throws NumberFormatException for any
			// text that is not a decimal long.
			return Long.valueOf(uid);
		}
		
		@JavascriptInterface
		public void sendHTML(String content){
			// The page passes the service id as content; the detail screen also gets the static
			// agency id, and the host activity is finished once it starts.
			Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
			intent.putExtra(ServiceDetailActivity.SERVICE_ID, content);
			intent.putExtra(ServiceDetailActivity.AGENCY_ID, AgencyHomepageActivity.AGENCY_ID);
			startActivity(intent);
			mActivity.finish();
		}
		
	} 
	
	
	
	
}
