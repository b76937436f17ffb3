/*
 * Logs the user into the instant-messaging SDK and then starts the audio-video context, reporting
 * the final result as a broadcast. login builds the user from the fixed app id, the account type
 * and the stored telephone and signs in with the stored user signature. Both callback outcomes go
 * to onLogin, which creates and starts the AVContext on success or passes the IM error code
 * straight to the completion callback on failure. The completion callback broadcasts the result
 * and clears the shared context when it is nonzero. The static context, ret and mAVContext fields
 * are shared by all of these, so login must run first to set context.
 */
package com.edu.k12.avutil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.utils.SPUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.av.sdk.AVContext;
import com.tencent.openqq.IMSdkInt;

/**
 *登录即时消息SDK
 */
public class IMSDKLogin {
	/** placeholder: SDK app id from the service console */
	private static final int SDK_APP_ID = 0;
	/** placeholder: account type from the service console */
	private static final String ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";
	/**
	 * The last Context passed to login; onLogin and the completion callback use it to read
	 * preferences and send the broadcast.
	 */
	static Context context = null;
	private static String TAG = "TAG";
	static int ret = -1;
	/**
	 * 登录IMSDK
	 */
	 public static int login(Context mContext) { 
		 context=mContext;
		    Log.e(TAG, "imsdk login 1");
			SPUtils sp = new SPUtils(mContext);
			
			TIMUser user = new TIMUser();
			user.setAccountType(ACCOUNT_TYPE);
			user.setAppIdAt3rd(Integer.toString(SDK_APP_ID));
			// The identifier is "86-" plus the stored telephone, for example "86-5550100"; onLogin
			// builds the same value so the IM and AV identities match.
			user.setIdentifier("86-" + sp.getTelephone());
			Log.e(TAG, "imsdk login 2 sdk_app_id:" + SDK_APP_ID + " acc_type:" + ACCOUNT_TYPE
					+ " appid3rd:" + SDK_APP_ID + " Identifier:" + user.getIdentifier());
			TIMManager.getInstance().init(mContext);
			Log.e(TAG, "TIMManager  init succ");
			// 发起登录请求
			TIMManager.getInstance().login(SDK_APP_ID, user,sp.getUsersig(), new TIMCallBack() {
				@Override
				public void onError(int code, String desc) {
					Log.e(TAG, "imsdk login 4 fail code:"+ code + " error_msg:" + desc);
					ret = -1;
					onLogin(false, 0,code);
				}

				@Override
				public void onSuccess() {
					// 获取tiny id
					Log.e(TAG, "imsdk login 3 succ");
					ret = 0;
					onLogin(true,IMSdkInt.get().getTinyId(),0);
				}
			});
			// Returns whatever ret holds at this moment: -1 at first, or a value a callback has
			// already set. The broadcast carries the outcome of the whole chain.
			return ret;

		}
	 static AVContext mAVContext = null;
	 /**
	  * 登陆完成后，启动AVSDK
	  * @param succeeded
	  * @param tinyId
	  */
	    private static void onLogin(boolean succeeded, long tinyId,int errCode){
	    	SPUtils sp = new SPUtils(context);
	    	Log.e(TAG, "avsdk login 5"); 
	 		AVContext.Config config = new AVContext.Config();
	 		config.sdk_app_id = SDK_APP_ID;
	 		config.account_type = ACCOUNT_TYPE;
	 		config.app_id_at3rd = Integer.toString(SDK_APP_ID);
			
			String userPhone = sp.getTelephone();
			config.identifier = "86-" + userPhone;
			if (succeeded) { 
				Log.e(TAG, "avsdk login 6"); 
				mAVContext = AVContext.createContext(config);
				Log.w(TAG, "initAVSDKStep 4 : AVContext createContext " + mAVContext);
				Log.d("TAG", "WL_DEBUG startContext mAVContext is null? " + (mAVContext == null));
				// The start result arrives through mStartContextCompleteCallback; the value
				// returned here is only logged.
				int ret = mAVContext.startContext(context,mStartContextCompleteCallback);
				Log.w(TAG, "initAVSDKStep 5 : AVContext createContext startContext " + ret);
			}else
			{
				
				Log.e(TAG, "avsdk login 7 fail"); 
				// The IM failure takes the same broadcast path as an AV start result, so listeners
				// see one action for both, with the IM error code as the result.
				mStartContextCompleteCallback.OnComplete(errCode);
			}
			
	    }
	    
	    private static AVContext.StartContextCompleteCallback mStartContextCompleteCallback = 
	    		new AVContext.StartContextCompleteCallback() {
				@Override
				public void OnComplete(int result) {
					Log.d(TAG, "WL_DEBUG mStartContextCompleteCallback.OnComplete result = " + result);
					// Listeners match this action string and read the code from
					// EXTRA_AV_ERROR_RESULT, where 0 means the context started.
					Intent i = new Intent("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")
							.putExtra(QavsdkControl.EXTRA_AV_ERROR_RESULT, result);
					context.sendBroadcast(i);
					// Any nonzero result drops the context, so a failed start never leaves a
					// half-started AVContext in the shared field.
					if(result != 0)
					{
						mAVContext = null;
						Log.d(TAG, "WL_DEBUG mStartContextCompleteCallback mAVContext is null");
					}
				}
			};
}
