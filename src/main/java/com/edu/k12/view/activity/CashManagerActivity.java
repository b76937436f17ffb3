/*
 * Hosts the cash management web page in a WebView and links it to native screens. init reads the
 * saved user id and builds the page URL, and initView configures the WebView and loads it.
 * onResume reloads the same URL whenever the activity comes back to the foreground. Links on the
 * page's host stay in the view, while links with another host or scheme are handed to
 * openExternally. JavaScript reads the user id through the JsCourier bridge and sends marker
 * strings to it, which open the bank card screens.
 */
package com.edu.k12.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

/**
 * 现金管理
 */
public class CashManagerActivity extends BaseActivity {
    TextView mTitle;
    WebView mWebView;

    /**
     * Built once in init; onResume reloads it, and isPageHost compares link hosts against it.
     */
    String URL = "";
    String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume that runs before initView has created the view. Returning
        // from the bank card screens that the bridge starts therefore fetches the page again.
        if(mWebView != null)
            mWebView.loadUrl(URL);
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_webview);
        SPUtils sp = new SPUtils(mActivity);
        uid = sp.getUID();
        // For uid "42" the result is the CASH_MANAGER web address followed by "?type=1&uid=42".
        URL = Contants.getWebUrl(Contants.CASH_MANAGER) + "?type=1" + "&uid=" + uid;
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        mWebView = (WebView) $(R.id.webview);
        // The dialog stays up until onPageFinished hides it.
        setProgressDialogShow(true);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the header text; mTitle exists because initTitle
                // runs before initView.
                mTitle.setText(title);
            }
        };


        // Clearing cache and history together with LOAD_NO_CACHE makes each load fetch fresh
        // content.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);    // 打开JavaScript

        mWebView.setWebChromeClient(chromeClient);
        /**
         必须为此添加，否者网页js无法被调用
         */
        mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgressDialogShow(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a URL that fails the host check.
                if (!isPageHost(url)) {
                    openExternally(url);
                    return true;
                }
                mWebView.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        Log.d(LOG_TAG,"income_url:" + URL);
        mWebView.loadUrl(URL);
    }

    /**
     * Accepts only http or https URLs whose host equals URL's host, ignoring case. A same-host
     * https link in different letter case passes, while a tel: link, a link to another host, a
     * null url or a base without a host fails.
     */
    private boolean isPageHost(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(URL);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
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
        mTitle = (TextView) $(R.id.title_middle_tv);

        // The right-hand title item opens the withdrawal record page in WebViewActivity, passing
        // that page's URL with no query parameters.
        TextView record = (TextView) $(R.id.title_right_tv);
        record.setText("提现记录");
        record.setTextColor(getResources().getColor(R.color.color_1d88ff));
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,WebViewActivity.class);
                intent.putExtra(WebViewActivity.URL_TAG,Contants.getWebUrl(Contants.CASH_RECORD));
                startActivity(intent);
            }
        });


    }

    /**
     * js和原生交互类
     */
    private class JsCourier {
        private Context mContext;

        public JsCourier(Context context)
        {
            mContext = context;
        }

        /**
         * 登录js会传：获取用户登录的id
         */
        @JavascriptInterface
        public long generateQueryCommon()
        {
            // Returns the saved uid parsed as a long, so uid "1024" gives the script the number
            // 1024.
            return Long.valueOf(uid);
        }

        /**
         * 系统进行的操作返回h5
         */
        @JavascriptInterface
        public void sendHTML(String content)
        {
            // Bridge calls run on the WebView's background bridge thread rather than the UI
            // thread; this method only logs and starts activities.
            Log.d(LOG_TAG, "content:==:" + content);
            // Only these two exact marker strings do anything: the first opens AddBankCardActivity
            // and the second opens BankCardListActivity. Any other content is only logged.
            if("androididentification1".equals(content)){
                Intent intent = new Intent(mActivity,AddBankCardActivity.class);
                startActivity(intent);
            }else if("androididentification2".equals(content)){
                Intent intent = new Intent(mActivity,BankCardListActivity.class);
                startActivity(intent);
            }
        }

    }
}
