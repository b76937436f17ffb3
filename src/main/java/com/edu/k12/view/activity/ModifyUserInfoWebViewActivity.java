/*
 * Shows a web page in a WebView with JavaScript enabled. The URL comes from the intent with the
 * stored uid appended as a query parameter, and a "jsCourier" bridge is exposed to the page. The
 * page's title fills the title bar, and the progress dialog opened in init closes when a page
 * finishes loading. File pickers requested by the page store their callback in one of two fields
 * and start a chooser under FILECHOOSER_RESULTCODE. onActivityResult turns the picked item into a
 * file URI when MediaStore gives a path, or else keeps the original URI, and hands it to whichever
 * callback is pending.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.edu.k12.R;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class ModifyUserInfoWebViewActivity extends BaseActivity {

	public String TAG="TAG";
	private WebView mWebView;
	private TextView mTitle;
	/**
	 * Set by initIntent before init loads it. It is also compared with every link target in
	 * myWebClient.
	 */
	String url="";
	public static String URL_TAG="url_tag";
	/**
	 * Shared by every chooser path, so onActivityResult tells them apart only by which callback
	 * field is set.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;  
	  
	/**
	 * Holds the single-URI callback of the older openFileChooser variants; mFilePathCallback holds
	 * the array callback of onShowFileChooser.
	 */
	private ValueCallback<Uri> mUploadMessage;  
	private ValueCallback<Uri[]> mFilePathCallback;  
	String uid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, which loads url and would otherwise load an empty string.
		initIntent();
		init();
	}
	

	private void initIntent() {
		SPUtils sp=new SPUtils(this);
		uid=sp.getUID();
		// With an extra "P" and a stored uid "42", url becomes "P?uid=42".
		url=getIntent().getStringExtra(URL_TAG)+"?uid="+uid;
		Log.d(TAG,"webview_url::"+url);
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_webview);
		// Closed again by myWebClient.onPageFinished.
		setProgressDialogShow(true);
		initTitle();
		mWebView = $(R.id.webview);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new myWebClient());  
        WebSettings websetting = mWebView.getSettings();  
        websetting.setJavaScriptEnabled(true);  
        websetting.setSupportZoom(true);  
        websetting.setBuiltInZoomControls(true);  
        // Page scripts reach the JsCourier methods under the name "jsCourier"; only methods
        // annotated @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new JsCourier(mActivity), "jsCourier");
        mWebView.clearCache(true);
        mWebView.clearHistory();
        
        mWebView.setWebChromeClient(new WebChromeClient() {  
          // The three openFileChooser methods carry no @Override because the public
          // WebChromeClient class does not declare them. Each one keeps its callback and opens a
          // chooser for openable content.
          public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
                Log.d(LOG_TAG,"openFileChooser3.0--——111");  
                mUploadMessage = uploadMsg;  
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
                intent.addCategory(Intent.CATEGORY_OPENABLE);  
                intent.setType("image/*");  
                ModifyUserInfoWebViewActivity.this.startActivityForResult(  
                        Intent.createChooser(intent, "File Chooser"),  
                        FILECHOOSER_RESULTCODE);  
            }    
            @SuppressWarnings("unused")  
            public void openFileChooser(ValueCallback uploadMsg,  
                    String acceptType) {  
                mUploadMessage = uploadMsg;  
                Log.d(LOG_TAG,"openFileChooser3.0——111");  
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
                intent.addCategory(Intent.CATEGORY_OPENABLE);  
                // Unlike the other two variants, this one accepts any content type rather than
                // only images.
                intent.setType("*/*");  
                ModifyUserInfoWebViewActivity.this.startActivityForResult(Intent.createChooser(  
                        intent, "File Browser"), FILECHOOSER_RESULTCODE);  
            }  
            @SuppressWarnings("unused")  
          public void openFileChooser(ValueCallback<Uri> uploadMsg,  
                    String acceptType, String capture) {  
                mUploadMessage = uploadMsg;  
                Log.d(LOG_TAG,"openFileChooser4.1——111");  
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
                intent.addCategory(Intent.CATEGORY_OPENABLE);  
                intent.setType("image/*");  
                mActivity.startActivityForResult(Intent.createChooser(  
                        intent, "File Chooser"), FILECHOOSER_RESULTCODE);  
            }  
            @Override  
            public boolean onShowFileChooser(  
                    WebView webView, ValueCallback<Uri[]> filePathCallback,  
                    WebChromeClient.FileChooserParams fileChooserParams) {  
                // The callback is stored before launching, and cleared if no chooser activity
                // exists. Returning false then tells the WebView that no chooser was shown.
                mFilePathCallback = filePathCallback;  
                Intent intent = fileChooserParams.createIntent();  
                try {  
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);  
                } catch (ActivityNotFoundException e) {  
                    mFilePathCallback = null;  
                    Toast.makeText(mActivity.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();  
                    return false;  
                }  
                // Returning true commits this activity to answering filePathCallback later in
                // onActivityResult.
                return true;  
            }  
            @Override  
            public void onReceivedTitle(WebView view, String title) {  
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }  
        });  
  
	}

	@Override  
    protected void onActivityResult(int requestCode, int resultCode,  
            Intent intent) {  
        // Only chooser replies are handled here. Any other request code is ignored.
        if(requestCode==FILECHOOSER_RESULTCODE) {  
            // Neither callback is pending, so there is no one to answer.
            if (null == mUploadMessage && null == mFilePathCallback) return;  
            if (mUploadMessage != null) {  
              if(intent!=null && resultCode==RESULT_OK){
            	  intent.getData();  
              }            
              // A chooser closed without a pick usually returns no intent. The callback then gets
              // null and the field is cleared so the page can ask again.
              if (intent==null) {  
                if (mUploadMessage != null) {  
                        mUploadMessage.onReceiveValue(null);  
                        mUploadMessage = null;  
                    }  
                } else {  
                    // A media URI that has a DATA column is answered with a file URI built from
                    // that path. A document URI with no cursor or no such column is passed through
                    // unchanged.
                    Uri originalUri = intent.getData();  
                    String [] proj={MediaStore.Images.Media.DATA};  
                    // 查询选择图片  
                    Cursor      cursor = managedQuery(  
                            originalUri,    
                            proj,   
                            null,   
                            null,   
                            null);  
                    // 文档类的链接可能查不到路径列(cursor 为 null 或无该列)，此时交出所选链接本身  
                    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界  
                    // 最后根据索引值获取图片路径  
                    String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;  
                      Uri uri = path != null ? Uri.fromFile(new File(path)) : originalUri;  
                      mUploadMessage.onReceiveValue(uri);  
                    }  
            } else if (mFilePathCallback!=null){  
                if(intent!=null && resultCode==RESULT_OK){  
                intent.getData();  
            }     
                    if(intent==null){  
                    if (mFilePathCallback != null) {     
                            mFilePathCallback.onReceiveValue(null);     
                            mFilePathCallback = null;     
                        }  
                    }else{  
                      Uri originalUri = intent.getData();  
                        String [] proj={MediaStore.Images.Media.DATA};  
                        // 查询选择图片  
                        Cursor      cursor = managedQuery(  
                                originalUri,    
                                proj,   
                                null,   
                                null,   
                                null);  
                        // 文档类的链接可能查不到路径列(cursor 为 null 或无该列)，此时交出所选链接本身  
                        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界  
                        // 最后根据索引值获取图片路径  
                        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;  
                          Uri uri = path != null ? Uri.fromFile(new File(path)) : originalUri;  
                          // The newer callback takes an array, so the single resolved URI is
                          // wrapped in a one-element array.
                          Uri[] dataUris = new Uri[1];  
                          dataUris[0] = uri;  
                          mFilePathCallback.onReceiveValue(dataUris);  
                    }     
              }   
          }  
    }  
	/**
	 * The back arrow finishes the screen. mTitle is captured here so that onReceivedTitle can
	 * write to it.
	 */
	private void initTitle() {
		ImageView back=(ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mTitle = (TextView) findViewById(R.id.title_middle_tv);
	}
	
	public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        
			super.onPageStarted(view, url, favicon);
        }

        /**
         * Here url is the activity's field, the start URL with the uid, and not a parameter.
         * Returning true stops the WebView from loading on its own, so every navigation goes
         * through this choice.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String target) {  
            // Only links on this page's own host load here, with the jsCourier bridge; others go
            // to the system.
            if (isAppPage(url, target)) {
                mWebView.loadUrl(target);
            } else {
                openExternally(target);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        
			super.onPageFinished(view, url);
			// Runs after every finished page, including later navigations, not only the first
			// load.
			setProgressDialogShow(false);
        }
    }  

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }  
	 private class JsCourier {  
	        private Context mContext;
  
	        public JsCourier(Context c) {  
	            mContext = c;  
	        }  
  
	        /** 
	         * Called by the web side to get the uid from class 
	         */  
	        @JavascriptInterface  
	        public long generateQueryCommon() {
	            // An empty uid gives 0. A uid such as "42" gives 42, while a non-numeric uid makes
	            // Long.valueOf throw NumberFormatException.
	            return TextUtils.isEmpty(uid) ? 0 : Long.valueOf(uid);  
	        }  
	        @JavascriptInterface  
	        public void sendHTML(String content) {
	        	Log.d(LOG_TAG,"content:==:"+content);

	        	// Only this exact string shows the success toast and closes the screen; any other
	        	// content is just logged, and equals tolerates null.
	        	if("androididentification1".equals(content)){
	        		ToastUtils.showLong(mActivity, "修改成功");
	        		finish();
	        	}
	        }
	}  
}
