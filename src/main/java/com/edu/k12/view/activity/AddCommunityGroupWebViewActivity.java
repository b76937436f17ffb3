/*
 * Shows the community page in a WebView, building its URL from the H5_UXUETV host and the stored
 * user id. The page title is copied into the title bar, and scripts on the page can call a
 * jsCourier bridge. When the page sends "identification1&" followed by a group id, this screen
 * opens CommunityGroupWebViewActivity for that group and then closes. onRefresh reloads the
 * starting URL.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

@SuppressLint("SetJavaScriptEnabled")
public class AddCommunityGroupWebViewActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	WebView mWebView ;
	String uid = "";
	String url ="";
	TextView mTitle;
	SwipeRefreshLayout mSwipeRefreshLayout;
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
		setContentView(R.layout.activity_community_group);
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		// This field is the first page loaded, the page onRefresh reloads, and the base that
		// isAppPage checks link targets against.
		url = "http://" + Contants.H5_UXUETV+"liveEducation/community/community.html?type=1&uid="+uid;
		initTitle();
		initView();
	}
	
	/*
	 * 初始化页面View
	 */
	@Override
	public void initView() {
		
		
		setProgressDialogShow(true);
		
		mWebView = (WebView) findViewById(R.id.community_webview);
		
		WebChromeClient client = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}
		};
		mWebView.setWebChromeClient(client);
		
		WebSettings websetting = mWebView.getSettings();
		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websetting.setSupportZoom(false);
		websetting.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
		
		websetting.setBuiltInZoomControls(false);
		mWebView.clearCache(true);
		mWebView.clearHistory();
		
        mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				// Always returning true stops the WebView from navigating by itself; app links are
				// loaded explicitly here and all others go to openExternally.
				if (isAppPage(url, target)) {
					mWebView.loadUrl(target);
				} else {
					openExternally(target);
				}
				
				return true;
			}
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// When a form would be resubmitted, the view goes back one page and the resend
				// message is sent, so the post data is submitted again.
				view.goBack();
				Log.d("TAG", "view:"+view+" dontResend:"+dontResend+" resend:"+resend);
				resend.sendToTarget();
			}
		});
        Log.d(LOG_TAG, "comm_url:"+url);
        mWebView.loadUrl(url);
	}

	
	/**
	 * 标题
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
		// The title stays blank until onReceivedTitle gives the page's title.
		mTitle.setText("");
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onRefresh() {
		// Reloads the starting URL, not whatever page is showing now.
		mWebView.loadUrl(url);
	}
	
	private class JsCourier { 
	    private Context mContext; 
	 
	    public JsCourier(Context mContext) { 
	        this.mContext = mContext; 
	    } 
	 
	    @JavascriptInterface 
	    public long generateQueryCommon() { 
	        // An empty user id is sent as 0 instead of being parsed.
	        return TextUtils.isEmpty(uid) ? 0 : Long.valueOf(uid); 
	    } 
	    
	    @JavascriptInterface 
	    public void sendHTML(String content) { 
	    	// For example, "identification1&17" splits into "identification1" and "17", and "17"
	    	// becomes the group id; a matching message must have text after "&".
	    	String[] contents = content.split("&");
	    	if ("identification1".equals(contents[0])) {
	    		Intent intent = new Intent(mActivity, CommunityGroupWebViewActivity.class);
				intent.putExtra(CommunityGroupWebViewActivity.GROUP_ID, contents[1]);
				startActivity(intent);
				// Finishing after the start means pressing back from the group page skips this
				// screen.
				finish();
	    	}
	    } 
	} 
}
