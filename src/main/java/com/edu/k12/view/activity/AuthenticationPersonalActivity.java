/*
 * Shows the page at the intent's address in a WebView with JavaScript on, taking the screen title
 * from the page. Each link is checked against that starting address with isAppPage: matches load
 * in this WebView, and the rest go to openExternally. When the page asks for a file,
 * onShowFileChooser starts the system chooser, and onActivityResult returns the pick through the
 * stored callback. The page reaches the app through JsCourier, which hands it the uid and closes
 * the screen on a completion message.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.utils.SPUtils;

/**
 * 认证（网页）。打开方给出完整地址（已带参数），原样加载；页面上传证件照时由系统选择文件。
 */
@SuppressLint("SetJavaScriptEnabled")
public class AuthenticationPersonalActivity extends BaseActivity {
	public final static String URL_TAG = "url_tag";
	/**
	 * Request code matched in onActivityResult so the chooser's result is routed back to the page.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	WebView mWebView;
	TextView mTitle;
	String url = "";
	String uid = "";
	/**
	 * Set only while a chooser is open and cleared once answered, so each WebView callback is used
	 * at most once.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_webview);
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		url = getIntent().getStringExtra(URL_TAG);
		Log.d(LOG_TAG, "auth_url::" + url);
		initTitle();
		initView();
	}

	@Override
	public void initView() {
		mWebView = $(R.id.webview);
		setProgressDialogShow(true);
		WebChromeClient client = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				mFilePathCallback = filePathCallback;
				try {
					startActivityForResult(fileChooserParams.createIntent(), FILECHOOSER_RESULTCODE);
				} catch (ActivityNotFoundException e) {
					mFilePathCallback = null;
					// Returning false tells WebView this callback will not be invoked.
					return false;
				}
				return true;
			}
		};
		// Together with LOAD_NO_CACHE, this makes every load fetch from the network and start with
		// empty back history.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(client);
		// Exposed to page scripts as a global object named jsCourier.
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished runs for every page load, so the dialog hides after the first one
				// and later navigations show none.
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				// url here is the starting-address field, not the current page, so every link is
				// judged against where the screen began.
				if (!isAppPage(url, target)) {
					openExternally(target);
					return true;
				}
				// Both branches return true, so WebView never navigates by itself; same-app pages
				// load only through this loadUrl.
				mWebView.loadUrl(target);
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
			// A cancelled chooser hands back null, so the page can ask again.
			mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			mFilePathCallback = null;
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
	 * js交互类
	 */
	private class JsCourier {
		private Context mContext;

		public JsCourier(Context mContext) {
			this.mContext = mContext;
		}

		@JavascriptInterface
		public long generateQueryCommon() {
			return Long.valueOf(uid);
		}

		@JavascriptInterface
		public void sendHTML(String content) {
			Log.d(LOG_TAG, "content:==:" + content);
			// 提交完成
			if ("androididentification1".equals(content)) {
				finish();
			}
		}
	}
}
