/*
 * Shows the income bill page in a WebView, loaded from a web URL built from the stored uid, and
 * copies the page title into the title bar. Links with the same scheme, host and port as that URL
 * load inside the WebView; all others go to openExternally. The page calls back through a
 * JavaScript bridge named jsCourier, which hands over the uid as a number and opens the withdrawal
 * or withdrawal-record screen when it receives a marker string.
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
 * 收入账单
 */
public class MyIncomeActivity extends BaseActivity {
    WebView mWebView;
    /**
     * Holds the starting page and also serves as the origin that isSameOrigin compares against.
     */
    String URL = "";
    String uid = "";
    TextView mTitle;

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
        // Example: uid "42" gives the MY_INCOME web URL followed by "?type=1&uid=42".
        URL = Contants.getWebUrl(Contants.MY_INCOME) + "?type=" + 1 + "&uid="+uid;
        // initTitle must run first, so that mTitle is set before onReceivedTitle can fire.
        initTitle();
        initView();

    }

    @Override
    public void initView() {
        mWebView = $(R.id.webview);
        // The dialog is closed in onPageFinished.
        setProgressDialogShow(true);
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        };
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放控件
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(mWebChromeClient);
        // Clearing cache and history makes each opening fetch the page fresh and leaves no earlier
        // pages to go back to.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Page script reaches the JsCourier methods marked @JavascriptInterface under the name
        // "jsCourier".
        mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        mWebView.setWebViewClient(new WebViewClient() {
            // Fires for every page that finishes, including in-view navigations, so the dialog is
            // closed again each time.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgressDialogShow(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameOrigin(url)) {
                    mWebView.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                openExternally(url);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        Log.d(LOG_TAG, "income_url:" + URL);
        mWebView.loadUrl(URL);
    }

    private boolean isSameOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(URL);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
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
     * 网页交互类
     */
    private class JsCourier {
        private Context mContext;

        public JsCourier(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public long generateQueryCommon() {
            // The uid must be a decimal number; an empty or non-numeric uid makes Long.valueOf
            // throw NumberFormatException.
            return Long.valueOf(uid);
        }

        @JavascriptInterface
        public void sendHTML(String content) {
            Log.d(LOG_TAG, "content:==:" + content);
            String ident = "androididentification";
            int len = ident.length();
            // The whole string must match exactly to open the withdrawal screen.
            if (ident.equals(content)) {
                //提现
                Intent intent = new Intent(mActivity, MyMasonryActivity.class);
                startActivity(intent);

            } else if (content.length() > len && "androididentification1".equals(content.split("&")[0])) {
                //提现记录
                Intent intent = new Intent(mActivity, CashManagerActivity.class);
                startActivity(intent);

            }
        }
    }
}
