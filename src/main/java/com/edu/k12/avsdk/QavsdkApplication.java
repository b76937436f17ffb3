/*
 * Builds, when the application starts, the one QavsdkControl bound to the application context and
 * an empty UserInfo for the current user. Screens reach both through getApplication().
 */
package com.edu.k12.avsdk;

import android.app.Application;

import com.edu.k12.avsdk.control.QavsdkControl;

/**
 * 音视频应用基类：持有音视频控制和当前用户信息
 */
public class QavsdkApplication extends Application {
	private QavsdkControl mQavsdkControl = null;
	private UserInfo mSelfUserInfo = null;
	private String mRoomName = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mQavsdkControl = new QavsdkControl(this);
		mSelfUserInfo = new UserInfo("", "");
	}

	public QavsdkControl getQavsdkControl() {
		return mQavsdkControl;
	}

	public UserInfo getMyselfUserInfo() {
		return mSelfUserInfo;
	}

	public void setRoomName(String roomName) {
		mRoomName = roomName;
	}
}
