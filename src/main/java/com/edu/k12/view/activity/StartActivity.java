/*
 * Splash screen that starts the audio/video SDK context with the stored telephone and user
 * signature, logs in to IM, then shows a start image with an entrance animation. When the
 * animation ends, a stored flag picks the next screen. The choice is posted to the handler with a
 * 3 s delay. The handler opens that screen and finishes this one, and onDestroy drops any pending
 * message.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.avutil.IMSDKLogin;
import com.edu.k12.utils.SPUtils;

/**
 * 闪屏页面
 *
 */
@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {
	/**
	 * Message codes the animation listener posts and the handler switches on.
	 */
	private static final int SWITCH_MAIN_ACTIVITY = 1000;
	private static final int SWITCH_LEAD_ACTIVITY = 1001;
	ImageView mImageView;
	private QavsdkControl mQavsdkControl;
    /**
     * Runs on the main thread. Each case finishes the splash after starting the next screen, so
     * Back does not return to it.
     */
    public Handler handler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case SWITCH_MAIN_ACTIVITY:
    			Log.d(LOG_TAG, "44");
				Intent intent = new Intent(mActivity, MainActivity.class);
				startActivity(intent);
				finish();
    			break;
    		case SWITCH_LEAD_ACTIVITY:
    			Log.d(LOG_TAG, "55");
    			Intent i=new Intent(mActivity, SplashActivity.class);
    			startActivity(i);
    			finish();
    			break;
    		}
    		super.handleMessage(msg);
    	};
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK context is started and IM login is attempted before init, so both run while the
		// animation plays. Their return codes are only logged.
		super.onCreate(savedInstanceState);
		SPUtils sp = new SPUtils(mActivity);

		QavsdkApplication mQavsdkApplication = (QavsdkApplication)mActivity.getApplication();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();

		int ret = mQavsdkControl.startContext(sp.getTelephone(), sp.getUsersig());
		Log.d("TAG", "mQavsdkControl.hasAVContext()_startactivity_ret00::"+ ret);

		int rets = IMSDKLogin.login(mActivity);
		Log.d("TAG", "self_startactivity_ret00::"+ rets);
		// init must come after super.onCreate, because it sets the layout that initView looks up
		// views in.
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_start);
		initView();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		mImageView = $(R.id.start_image);
		Glide.with(mActivity)
		.load(R.drawable.start)
		.into(mImageView);
		Animation an = AnimationUtils.loadAnimation(mActivity,R.anim.activity_start_in);
		mImageView.startAnimation(an);
		an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
				SPUtils sp = new SPUtils(mActivity);
				Log.e(LOG_TAG, "11:"+sp.getIsFirst());
				// While the flag reads false, it is set to true and SplashActivity is shown. Later
				// launches read true and go straight to MainActivity.
				if (sp.getIsFirst()){
					Log.e(LOG_TAG, "22");
					handler.sendEmptyMessageDelayed(SWITCH_MAIN_ACTIVITY, 3000);
				}else {
					sp.setIsFisrt(true);
					handler.sendEmptyMessageDelayed(SWITCH_LEAD_ACTIVITY, 3000);
					Log.e(LOG_TAG, "33");
				}
            }
        });
	}

	@Override
	protected void onDestroy() {
		// 用户已离开闪屏页，等待中的跳转不再打开下一页
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
