/*
 * Shows the target user's released live replays as a web page, loading a URL built from
 * OtherPeopleHomepageActivity.to_uid. Links with the same scheme and host as that URL stay in the
 * WebView; others go to the system. The page calls back through the jsCourier bridge:
 * generateQueryCommon hands it the uid read from SPUtils, and sendHTML parses an '&'-joined string
 * to open the player or service detail screen. On destroy the cache directory and WebView cache
 * databases are cleared.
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

import com.edu.k12.R;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.OtherPeopleHomepageActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;

import java.io.File;

/**
 * 个人主页中个人发布的回顾
 */

@SuppressLint("InflateParams")
public class OtherPeopleHomepageReleaseLiveHistoryFragment extends BaseFragment {

	String uid = "";
	/**
	 * Built when the fragment object is created, so it holds whatever to_uid is at that moment;
	 * isOwnPage compares links against it.
	 */
	String URL = Contants.getWebUrl(Contants.LIVE_HISTORY)+"?type=1&" + "uid=" + OtherPeopleHomepageActivity.to_uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void init() {
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_other_people_play_record, null);
		initView();
	}

	@Override
	public void initView() {
		setProgressDialogShow(true);
		mWebView = (WebView) mView.findViewById(R.id.personal_homepage_webview);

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
		webSettings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		// Exposes JsCourier to page scripts as the global jsCourier, reachable because JavaScript
		// is enabled above.
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links on this page's origin load here; any other URL goes to an ACTION_VIEW
				// intent, and returning true keeps the WebView from loading it even when no app
				// can open it.
				if (isOwnPage(url)) {
					mWebView.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.e(LOG_TAG, "no activity for url:" + url);
				}
				return true;
			}
		});
		Log.e(LOG_TAG, "service_url:" + URL);
		mWebView.loadUrl(URL);
	}

	private boolean isOwnPage(String url) {
		Uri base = Uri.parse(URL);
		Uri target = Uri.parse(url);
		return target.getHost() != null
				&& target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getScheme() != null
				&& target.getScheme().equalsIgnoreCase(base.getScheme());
	}
	
	
	private class JsCourier {

		private Context mContext;
		
		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}
		
		@JavascriptInterface
		public long generateQueryCommon(){
			// uid must parse as a long, or Long.valueOf throws NumberFormatException into the
			// bridge call.
			return Long.valueOf(uid);
		}
		
		/**
		 * Out1：ljb_id id or service_id 
		 * Out2：title 
		 * Out3: stream
		 * Out4: agency_id
		 * Out5：表示回复类型 是有stream 1  是没stream 留言2  未购买（ 该服务开启）3  未购买（ 该服务没开启）4
		 * Out7：one2one_calss_id
		 */

		@JavascriptInterface
		public void sendHTML(String content) {
			
			Log.d(LOG_TAG, "content::" + content);
			Log.e(LOG_TAG, "content::" + content);
			// Field 5 picks the target: 1 reads fields 1 to 3 for PlayerActivity, 2 to 4 read
			// fields 4 and 7 for ServiceDetailActivity. A string with fewer parts than the index
			// read throws ArrayIndexOutOfBoundsException; other codes do nothing.
			String[] contents = content.split("&");
			if ("1".equals(contents[5])) {

				Intent intent = new Intent(mActivity,PlayerActivity.class);
				intent.putExtra(PlayerActivity.PLAY_TAG, contents[3]);
				intent.putExtra(PlayerActivity.PLAY_LIVE_ID, contents[1]);
				intent.putExtra(PlayerActivity.PLAY_TITLE, contents[2]);
				startActivity(intent);
			}
			else if ("2".equals(contents[5])) {
					Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
					intent.putExtra(ServiceDetailActivity.AGENCY_ID, contents[4]);
					intent.putExtra(ServiceDetailActivity.SERVICE_ID, contents[7]);
					startActivity(intent);
			}else if("3".equals(contents[5])){
				Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, contents[4]);	
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, contents[7]);
				startActivity(intent);
			}
			
			else if("4".equals(contents[5])){
				Intent intent = new Intent(mActivity,ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.AGENCY_ID, contents[4]);	
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, contents[7]);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only entries directly inside the cache directory are deleted; File.delete fails on a
		// non-empty subdirectory, and then that folder and the cache directory itself remain.
		File file = mActivity.getCacheDir();  
		if (file != null && file.exists() && file.isDirectory()) {  
		    for (File item : file.listFiles()) {  
		        item.delete();  
		    }  
		    file.delete();  
		}
		// Removes the app databases named webview.db and webviewCache.db, if present.
		mActivity.deleteDatabase("webview.db");
		mActivity.deleteDatabase("webviewCache.db");
	}

	SwipeRefreshLayout mSwipeRefreshLayout;

	WebView mWebView;

	View mView;
	
}
