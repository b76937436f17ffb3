/*
 * Settings screen that shows the signed-in user's avatar, name and app version, opens web pages
 * for profile editing and two fixed content pages, and logs the user out. The user bean must
 * arrive in the Intent under USER_INFO before initView reads it. Logout clears stored login data
 * and signs out of the TIM messaging SDK. Either logout callback then closes all tracked
 * activities and returns to LoginActivity.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activitymanager.ActivityManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * @DESX 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	public static String USER_INFO = "user_info";
	/**
	 * control define
	 */
	CircleImageView mAvatar;
	TextView mNameTv;
	TextView mVersionTv;

	/**
	 * Read from the Intent in initIntent; initView dereferences it, so every caller must pass it.
	 */
	UserBean mUserBean = null;

	/**
	 * Shared by every click branch and both logout callbacks; each one assigns a new Intent before
	 * using it.
	 */
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_setting);
		initIntent();
		initTitle();
		initView();
	}

	private void initIntent() {
		mUserBean = (UserBean) getIntent().getSerializableExtra(USER_INFO);
	}

	@Override
	public void initView() {
		mAvatar = $(R.id.setting_avatar);
		Glide.with(mActivity).load(mUserBean.avatar).into(mAvatar);
		mAvatar.setOnClickListener(this);
		mNameTv = $(R.id.setting_name);
		mNameTv.setText(mUserBean.user_name);
		mVersionTv = $(R.id.setting_version);
		RelativeLayout mAboutLayout = $(R.id.setting_about_layout);
		mAboutLayout.setOnClickListener(this);
		RelativeLayout mMzsmLayout = $(R.id.setting_mzsm_layout);
		mMzsmLayout.setOnClickListener(this);
		RelativeLayout mExitLayoutBton = $(R.id.setting_exit_layout);
		mExitLayoutBton.setOnClickListener(this);
		// Contants.versionName supplies the text shown as the app version.
		mVersionTv.setText(Contants.versionName(mActivity));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_avatar:
			intent = new Intent(mActivity, ModifyUserInfoWebViewActivity.class);
			// The avatar opens ModifyUserInfoWebViewActivity on the profile-editing page, while
			// the two rows below open the generic WebViewActivity.
			intent.putExtra(ModifyUserInfoWebViewActivity.URL_TAG, Contants
					.getWebUrl(Contants.MODIFY_USER_INFO_WEB));
			startActivity(intent);
			break;
		case R.id.setting_about_layout:
			intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra(WebViewActivity.URL_TAG,
					Contants.getWebUrl(Contants.ABOUT_WE));
			startActivity(intent);
			break;
		case R.id.setting_mzsm_layout:
			intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra(WebViewActivity.URL_TAG,
					Contants.getWebUrl(Contants.MZSM));
			startActivity(intent);
			break;
		case R.id.setting_exit_layout:
			//退出TIM
			setProgressDialogShow(true);
			SPUtils sp = new SPUtils(mActivity);
			// Local login data is cleared before the logout request is sent, so it is gone
			// whatever the result.
			sp.exit();
			TIMManager.getInstance().logout(new TIMCallBack() {
				// 退出失败回调
				@Override
				public void onError(int errorCode, String errorMsg) {
					// A failed logout is only logged; the user is still sent to the login screen
					// exactly as on success.
					Log.e(LOG_TAG, "errorcode:" + errorCode + " error_msg:"
							+ errorMsg);
					ActivityManager.getInstance().finishAllActivity();
					intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					finish();
				}

				// 退出成功回调
				@Override
				public void onSuccess() {
					ActivityManager.getInstance().finishAllActivity();
					intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			break;
		default:
			break;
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
		TextView tv = (TextView) $(R.id.title_middle_tv);
		tv.setText("设置");
	}

	@Override
	public void onDestroy() {
		// Hides the dialog before super.onDestroy, while the window still exists.
		setProgressDialogShow(false);
		super.onDestroy();
	}

}
