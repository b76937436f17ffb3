/*
 * Shows a community group's home page in a WebView. onCreate runs init, which reads uid, builds
 * the URL through the overridable pageUrl(), sets up the title bar and then calls initView.
 * initView configures the WebView, keeps the progress dialog up until a page finishes, and loads
 * the URL. The page's title fills the title bar. Links on the start page's host stay in the view,
 * and other links go to external apps. Page script calls jsCourier to get the uid as a number and
 * to open other screens, each as a new activity.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

/**
 * 社区小组主页（网页）。打开方给出小组 id（GROUP_ID）。
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommunityGroupWebViewActivity extends BaseActivity {
	public static String GROUP_ID = "group_id";

	WebView mWebView;
	String uid = "";
	String group_id = "";
	String url = "";
	TextView mTitle;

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
		// This must run after uid is read, because both this page's URL and the subclass's URL
		// embed it.
		url = pageUrl();
		// The title bar is set up before initView so mTitle exists when the chrome client receives
		// a page title.
		initTitle();
		initView();
	}

	/** 小组主页的地址；CommunityCommentWebViewActivity 换成动态详情页。 */
	String pageUrl() {
		group_id = getIntent().getStringExtra(GROUP_ID);
		return Contants.getWebUrl(Contants.COMMUNITY_GROUP_DETAIL) + "?type=1&uid=" + uid + "&group_id=" + group_id;
	}

	@Override
	public void initView() {
		setProgressDialogShow(true);

		mWebView = (WebView) findViewById(R.id.community_webview);

		WebChromeClient client = new WebChromeClient() {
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
		// Together with LOAD_NO_CACHE, this makes each opening fetch the page fresh and start with
		// an empty back history.
		mWebView.clearCache(true);
		mWebView.clearHistory();

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressDialogShow(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				// Compares against the start URL, not the page now shown. A target on the same
				// host, ignoring case, loads here. A target on another host, or one with no host,
				// goes to openExternally.
				if (isAppPage(url, target)) {
					mWebView.loadUrl(target);
				} else {
					openExternally(target);
				}
				// Returning true tells the WebView that the app handled the navigation itself, in
				// both branches.
				return true;
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Re-posts the form on reload without asking the user.
				resend.sendToTarget();
			}
		});
		Log.d(LOG_TAG, "url:" + url);
		mWebView.loadUrl(url);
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
		mTitle.setText("");
	}

	/**
	 * js交互类，标识与社区首页相同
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
			// "pagenull" and "identification2" open the join-group screen. Other messages have the
			// form tag&id; for example, "identification1&42" splits into ["identification1", "42"]
			// and opens group 42. "identification3&id" opens a post's detail page, and any other
			// tag is ignored.
			if ("pagenull".equals(content) || "identification2".equals(content)) {
				// 加入小组
				startActivity(new Intent(mActivity, AddCommunityGroupWebViewActivity.class));
			} else if (content.contains("&")) {
				String[] contents = content.split("&");
				if ("identification1".equals(contents[0])) {
					Intent intent = new Intent(mActivity, CommunityGroupWebViewActivity.class);
					intent.putExtra(GROUP_ID, contents[1]);
					startActivity(intent);
				} else if ("identification3".equals(contents[0])) {
					Intent intent = new Intent(mActivity, CommunityCommentWebViewActivity.class);
					intent.putExtra(CommunityCommentWebViewActivity.COMMUNITY_COMMENT_ID, contents[1]);
					startActivity(intent);
				}
			}
		}
	}
}
