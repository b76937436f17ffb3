/*
 * Holds a user's profile in private fields whose strings default to "" and numbers and flags to 0
 * and false. Each constructor fills only its own subset. login also saves the phone in the private
 * preferences file local_data under the key phonenumber.
 */
package com.edu.k12.avsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.edu.k12.bean.Bean;

/**
 * 音视频用户信息。字段名带 m 前缀，不与子类 UserBean 的公开字段重名（Gson 解析 UserBean 时不冲突）
 */
public class UserInfo extends Bean {
	private static final long serialVersionUID = 1L;

	private String mUserName = "";
	private String mUserPhone = "";
	private String mHeadImagePath = "";
	private String mUsersig = "";
	private String mUserConstellation = "";
	private String mUserSignature = "";
	private String mUserAddr = "";
	private int mUserSex;
	private int mViewerCount;
	private int mImageId;
	private int mPraiseCount;
	private int mEnv;
	private boolean mIsCreater;

	/**
	 * Fields not passed keep their defaults: phone, head image and the other strings stay "", and
	 * env, sex and the creator flag stay 0 or false.
	 */
	public UserInfo(String name, int viewerCount, int imageId, int praiseCount) {
		mUserName = name;
		mViewerCount = viewerCount;
		mImageId = imageId;
		mPraiseCount = praiseCount;
	}

	public UserInfo(String phone, String name, String headImage) {
		mUserPhone = phone;
		mUserName = name;
		mHeadImagePath = headImage;
	}

	public UserInfo(String phone, String name) {
		mUserPhone = phone;
		mUserName = name;
	}

	/** 登录：记下手机号并存入 local_data */
	public void login(Context context, String phone) {
		mUserPhone = phone;
		// The in-memory phone is set first, so it changes even if saving fails. commit() writes
		// synchronously and blocks the calling thread until the file is written.
		SharedPreferences.Editor editor = context.getSharedPreferences("local_data", Context.MODE_PRIVATE).edit();
		editor.putString("phonenumber", phone);
		editor.commit();
	}

	public int getEnv() {
		return mEnv;
	}

	public void setEnv(int env) {
		mEnv = env;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getUserPhone() {
		return mUserPhone;
	}

	public void setUserPhone(String userPhone) {
		mUserPhone = userPhone;
	}

	public boolean isCreater() {
		return mIsCreater;
	}

	public void setIsCreater(boolean isCreater) {
		mIsCreater = isCreater;
	}

	public void setUsersig(String usersig) {
		mUsersig = usersig;
	}

	public void setUserSex(int sex) {
		mUserSex = sex;
	}

	public void setUserConstellation(String constellation) {
		mUserConstellation = constellation;
	}

	public void setPraiseCount(int praiseCount) {
		mPraiseCount = praiseCount;
	}

	public void setUserSignature(String signature) {
		mUserSignature = signature;
	}

	public void setUserAddr(String addr) {
		mUserAddr = addr;
	}

	public void setHeadImagePath(String headImagePath) {
		mHeadImagePath = headImagePath;
	}
}
