/*
 * Holds one live broadcast's values, all set once in the constructor. Only the host's phone, read
 * through the UserInfo, and the praise count are exposed.
 */
package com.edu.k12.avsdk;

/**
 * 直播信息
 */
public class LiveVideoInfo {
	private int mLiveId;
	private String mSubject;
	private int mCover;
	private int mViewerCount;
	private int mPraiseCount;
	private UserInfo mUserInfo;
	private String mGroupId;
	private String mUrl;

	public LiveVideoInfo(int liveId, String subject, int cover, int viewerCount, int praiseCount,
			UserInfo userInfo, String groupId, String url) {
		mLiveId = liveId;
		mSubject = subject;
		mCover = cover;
		mViewerCount = viewerCount;
		mPraiseCount = praiseCount;
		mUserInfo = userInfo;
		mGroupId = groupId;
		mUrl = url;
	}

	/** 主播手机号 */
	public String getUserPhone() {
		// Throws NullPointerException if the instance was built with a null UserInfo.
		return mUserInfo.getUserPhone();
	}

	public int getLivePraiseCount() {
		return mPraiseCount;
	}
}
