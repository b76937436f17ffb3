/*
 * Shows the add-bank-card web page in a WebView, passing the stored user id in the query string.
 * The page title is copied into the title bar, and scripts on the page can call a jsCourier
 * bridge. A progress dialog is shown from setup until a page finishes loading, and the page closes
 * this screen by sending a fixed message through the bridge.
 */
package com.edu.k12.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;

public class AddBankCardActivity extends BaseActivity {

	WebView mWebView;
	String URL = "";
	String uid = "";
	TextView mTitle;
	/**
	 * 初始化数据
	 */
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
		// The page receives "?type=1&uid=" followed by the user id read from SPUtils.
		URL = Contants.getWebUrl(Contants.ADD_BANK_CARD)+"?type=1"+"&uid="+uid;
		initTitle();
		initView();
	}
	/*
	 * 初始化页面View
	 */
	@Override
	public void initView() {
		mWebView = $(R.id.webview);
		
		setProgressDialogShow(true);
		WebChromeClient client = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
				// mTitle is set by initTitle, which init calls before initView.
				mTitle.setText(title);
			}
		};
		// Clearing the cache and using LOAD_NO_CACHE makes every visit fetch the page fresh.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(client);
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are checked with isAppPage against the starting URL; any other link goes
				// to openExternally and the WebView stays where it is.
				if (!isAppPage(URL, url)) {
					openExternally(url);
					return true;
				}
				// App links are loaded into this same WebView.
				mWebView.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		Log.d(LOG_TAG, "income_url:"+URL);
		mWebView.loadUrl(URL);
	}

	/*
	 * 标题栏
	 */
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
	 * 
	 * @ClassName: JsCourier
	 * @Description: jsCourier  js交互类
	 *
	 */
	private class JsCourier { 
	    private Context mContext; 
	 
	    public JsCourier(Context mContext) { 
	        this.mContext = mContext; 
	    } 
	 
	    @JavascriptInterface 
	    public long generateQueryCommon() { 
	        // Gives the page the user id as a number, so the stored id must be numeric for
	        // Long.valueOf to parse it.
	        return Long.valueOf(uid); 
	    } 
	    
	    @JavascriptInterface 
	    public void sendHTML(String content) { 
	        Log.d(LOG_TAG, "content:==:"+content);
	        // Only this exact string closes the screen; any other content is just logged.
	        if ("androididentification1".equals(content)) {
				finish();
			} 
	    } 
	} 
}
