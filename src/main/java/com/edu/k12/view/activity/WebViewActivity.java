/*
 * Opens the page named by the URL_TAG extra in a WebView, with type=1 and the stored user id added
 * as query parameters. The page title is shown in the header, and the progress dialog is hidden
 * when a page finishes. On destroy, the app cache directory and the WebView database files are
 * removed.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.utils.SPUtils;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
    public final static String URL_TAG = "url_tag";
    WebView mWebView;
    String url = "";
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_webview);
        // initTitle runs before initView because the chrome client writes titles into mTitle.
        // initIntent runs before it too, because initView loads url.
        initTitle();
        initIntent();
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initIntent() {
       SPUtils sp = new SPUtils(mActivity);
       String uid = sp.getUID();
       String url_temp = getIntent().getStringExtra(URL_TAG);
       // The parameters are appended with a leading "?". For example, extra "page" and uid "42"
       // give "page?type=1&uid=42".
       url = url_temp + "?type=1&uid=" + uid;
       Log.d(LOG_TAG, "webview_url::" + url);
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void initView() {
        // Stays visible until onPageFinished hides it.
        setProgressDialogShow(true);
        mWebView = $(R.id.webview);
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        };
        mWebView.setWebChromeClient(client);
        WebSettings websetting = mWebView.getSettings();
        //设置可以支持缩放
        websetting.setSupportZoom(true); 
        mWebView.getSettings().setJavaScriptEnabled(true);
        websetting.setBuiltInZoomControls(true);
        // Cache and history are cleared before loadUrl, so the first load is fetched fresh and
        // leaves no earlier back entries.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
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
    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy cache
        File file = this.getCacheDir();
        if (file != null && file.exists() && file.isDirectory()) {
            // File.delete removes only files and empty directories. The cache directory itself
            // goes only when everything directly under it was removed.
            for (File item : file.listFiles()) {
                item.delete();
            }
            file.delete();
        }
        // Replacing the content with an empty HTML page drops the page that was showing.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        // Removes the WebView database files stored under these two names.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 1;
}
