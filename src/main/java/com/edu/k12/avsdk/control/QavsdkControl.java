/*
 * Wraps one AVContext. startContext must have stored a context before entering or leaving a room
 * does anything; while the context is null those calls broadcast a failure and recording returns a
 * failure value. Room entry and exit run asynchronously and report through broadcasts sent from
 * the constructor's context. Each direction has a busy flag that drops repeated calls until its
 * callback fires.
 */
package com.edu.k12.avsdk.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.av.sdk.AVContext;

/**
 * 音视频控制：启动 AVContext，进入/退出房间。
 * 进房完成后发广播 ACTION_ROOM_CREATE_COMPLETE，退房完成后发广播 ACTION_CLOSE_ROOM_COMPLETE，
 * int 附加值 av_error_result 为结果（0 成功）。
 */
public class QavsdkControl {
	private static final String TAG = "TAG";
	public static final String ACTION_ROOM_CREATE_COMPLETE = "com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE";
	public static final String ACTION_CLOSE_ROOM_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE";
	public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";

	private Context mContext;
	private AVContext mAVContext = null;
	/** 正在进房 / 正在退房 */
	private boolean mIsInCreateRoom = false;
	private boolean mIsInCloseRoom = false;

	public QavsdkControl(Context context) {
		mContext = context;
	}

	/**
	 * 以 identifier 创建并启动 AVContext；返回 0 表示已开始启动，启动失败时 AVContext 被丢弃
	 */
	public int startContext(String identifier, String usersig) {
		if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(usersig)) {
			Log.e(TAG, "QavsdkControl startContext: identifier or usersig is empty");
			return AVContext.AV_ERR_FAILED;
		}
		AVContext.Config config = new AVContext.Config();
		config.identifier = identifier;
		final AVContext avContext = AVContext.createContext(config);
		// The context is stored before it finishes starting, so hasAVContext is already true while
		// the start is still running.
		mAVContext = avContext;
		// Returns the code the start call gives at once; the final result only reaches OnComplete.
		return avContext.startContext(mContext, new AVContext.StartContextCompleteCallback() {
			@Override
			public void OnComplete(int result) {
				Log.d(TAG, "QavsdkControl startContext OnComplete result = " + result);
				// Only the context created by this call is dropped on failure; if a later
				// startContext has replaced it, the newer one is kept.
				if (result != AVContext.AV_OK && mAVContext == avContext) {
					mAVContext = null;
				}
			}
		});
	}

	public boolean hasAVContext() {
		return mAVContext != null;
	}

	/** 进入房间，完成后发广播 ACTION_ROOM_CREATE_COMPLETE；正在进房时忽略 */
	public void enterRoom(int roomNum) {
		if (mIsInCreateRoom) {
			return;
		}
		// Without a context the failure broadcast still goes out at once, so a listener waiting
		// for it gets an answer.
		if (mAVContext == null) {
			sendResult(ACTION_ROOM_CREATE_COMPLETE, AVContext.AV_ERR_FAILED);
			return;
		}
		// Set before the call and cleared only in the callback. Until then, further enterRoom
		// calls are ignored unless setCreateRoomStatus(false) resets it.
		mIsInCreateRoom = true;
		mAVContext.enterRoom(roomNum, new AVContext.RoomCompleteCallback() {
			@Override
			public void OnComplete(int result) {
				mIsInCreateRoom = false;
				sendResult(ACTION_ROOM_CREATE_COMPLETE, result);
			}
		});
	}

	/** 退出房间，完成后发广播 ACTION_CLOSE_ROOM_COMPLETE；正在退房时忽略 */
	public void exitRoom() {
		if (mIsInCloseRoom) {
			return;
		}
		if (mAVContext == null) {
			sendResult(ACTION_CLOSE_ROOM_COMPLETE, AVContext.AV_ERR_FAILED);
			return;
		}
		// Same guard as entering: cleared in the callback or through setCloseRoomStatus.
		mIsInCloseRoom = true;
		mAVContext.exitRoom(new AVContext.RoomCompleteCallback() {
			@Override
			public void OnComplete(int result) {
				mIsInCloseRoom = false;
				sendResult(ACTION_CLOSE_ROOM_COMPLETE, result);
			}
		});
	}

	/** 录制当前房间（主播的回放），返回 0 表示已开始 */
	public int startRecord() {
		return mAVContext == null ? AVContext.AV_ERR_FAILED : mAVContext.startRecord();
	}

	/** 停止录制，返回录像 id；没有录制时为空串 */
	public String stopRecord() {
		// A missing context and a null id from the SDK both become "", so callers always get a
		// non-null string.
		String id = mAVContext == null ? null : mAVContext.stopRecord();
		return id == null ? "" : id;
	}

	/** 当前房间号，不在房间时为 0 */
	public int getRoomNum() {
		return mAVContext == null ? 0 : mAVContext.getRoomId();
	}

	public void setCreateRoomStatus(boolean status) {
		mIsInCreateRoom = status;
	}

	public void setCloseRoomStatus(boolean status) {
		mIsInCloseRoom = status;
	}

	private void sendResult(String action, int result) {
		// Receivers read the code with getIntExtra(EXTRA_AV_ERROR_RESULT, ...), and both actions
		// use the same extra key.
		mContext.sendBroadcast(new Intent(action).putExtra(EXTRA_AV_ERROR_RESULT, result));
	}
}
