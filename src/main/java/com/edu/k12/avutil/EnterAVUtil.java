/*
 * Joins the current user to an existing live-video room as a viewer and opens the viewing screen.
 * The constructor starts the IM manager, registers a receiver for the room-create and room-close
 * broadcasts, and fetches the shared control object and user record from the application. It also
 * marks the user as not the creator and builds the chosen-video record from the LiveBean. A caller
 * then calls createRoom, which asks the control object to enter the room. When the create-complete
 * broadcast arrives with error code 0, the receiver opens AvActivity with the room details and
 * reports the entry to a server on a background thread.
 */
package com.edu.k12.avutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.edu.k12.R;
import com.edu.k12.avsdk.HttpUtil;
import com.edu.k12.avsdk.LiveVideoInfo;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.UserInfo;
import com.edu.k12.avsdk.Util;
import com.edu.k12.avsdk.activity.AvActivity;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.bean.LiveBean;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 进入视频房间Util
 */
public class EnterAVUtil {
	public String TAG="TAG";
	public static final int REFRESH_ING = 1;
	public static final int REFRESH_COMPLETE = 2;
	public static final int UPDATE_LIVE_TIMER_TASK = 4;
	public static final int UPDATE_USER_LOGO = 8;
	private static final int DIALOG_LOGIN = 0;
	private static final int DIALOG_LOGOUT = 1;
	private static final int DIALOG_LOGIN_ERROR = 2;
	
	private static final int ENTER_ROOM = 1;
	private int mLoginErrorCode = 0;
	private ProgressDialog mDialogLogin = null;
	private ProgressDialog mDialogLogout = null;
	public static String LIVE_UID = "live_uid";
	private LiveVideoInfo mChoseLiveVideoInfo = null;
	private long firstTime = 0;
	private boolean isFirst = true;
	Context mContext;
	private LiveBean liveBean = null;
	/**
	 * The context must be an Activity whose application is a QavsdkApplication, because init casts
	 * it that way; liveBean.id must be numeric or init throws NumberFormatException.
	 */
	public EnterAVUtil(Context context,LiveBean liveBean){
		mContext = context;
		this.liveBean = liveBean;
		init();
	}
	private void init(){
		TIMManager.getInstance().init(mContext.getApplicationContext());
		//建立BroadcastReceiver广播接收
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(QavsdkControl.ACTION_ROOM_CREATE_COMPLETE);
		intentFilter.addAction(QavsdkControl.ACTION_CLOSE_ROOM_COMPLETE);
		// Registered exactly once per instance; every later path (create-complete, no network,
		// room number 0) unregisters it, so each instance handles at most one room entry.
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	    QavsdkApplication mQavsdkApplication = (QavsdkApplication) ((Activity) mContext).getApplication();
	    mQavsdkControl = mQavsdkApplication.getQavsdkControl();
	    mSelfUserInfo = mQavsdkApplication.getMyselfUserInfo();
	    mSelfUserInfo.setIsCreater(false);
	    mSelfUserInfo.setUserPhone(liveBean.mobile);
	    // Of the record's fields, only the id, the user record and the group id come from the
	    // bean; the praise count read later is whatever this constructor stored.
	    mChoseLiveVideoInfo = new LiveVideoInfo(Integer.valueOf(liveBean.id), "", 0, 0, 0, mSelfUserInfo , liveBean.group_id, "");
	}
	private int roomNum;
	private QavsdkControl mQavsdkControl;
	private UserInfo mSelfUserInfo;
	/** 广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      String action = intent.getAction();
	    
	      // init always sets the user as non-creator, so broadcasts are handled unless some other
	      // code flips the shared user record to creator before they arrive.
	      if(!mSelfUserInfo.isCreater()){
	        if (action.equals(QavsdkControl.ACTION_ROOM_CREATE_COMPLETE)) {
	          Log.d(TAG, "liveAcitivity onReceive ACTION_ROOM_CREATE_COMPLETE");
	          // Unregisters before checking the error code, so a failed create also ends listening
	          // for this instance.
	          mContext.unregisterReceiver(this);
	          int createRoomErrorCode = intent.getIntExtra(
	            QavsdkControl.EXTRA_AV_ERROR_RESULT, 0);
	          // The first delivery blocks the receiving thread for one second; since the receiver
	          // was just unregistered, no second delivery reaches this instance.
	          if (isFirst) {
	      			try {
	      				Thread.sleep(1000);
	      			} catch (InterruptedException e) {
	      				e.printStackTrace();
	      			}
	      			isFirst=false;
	      		}
	          if (createRoomErrorCode == 0) {
	        	  if(mChoseLiveVideoInfo==null){
	        		  Log.e(TAG, "LiveActivity onReceive mChoseLiveVideoInfo is "+mChoseLiveVideoInfo);
	        		  return;
	        	  }
					Log.d("TAG", "liveBean.room_id:"+liveBean.room_id+
							" mChoseLiveVideoInfo.getUserPhone():"+mChoseLiveVideoInfo.getUserPhone()+
							" liveBean.group_id:"+liveBean.group_id+
							" mChoseLiveVideoInfo.getLivePraiseCount():"+mChoseLiveVideoInfo.getLivePraiseCount()+
							" liveBean.id:"+liveBean.id+" liveBean.uid:"+liveBean.uid);
					Intent avIntent = new Intent(mContext, AvActivity.class);
					// room_id is parsed here and throws NumberFormatException if it is not
					// numeric; these extra keys must match the names AvActivity reads.
					avIntent.putExtra("roomnum", Integer.valueOf(liveBean.room_id));
					avIntent.putExtra("selfIdentifier", mChoseLiveVideoInfo.getUserPhone());
					avIntent.putExtra("groupid", liveBean.group_id);
					avIntent.putExtra("praisenum", mChoseLiveVideoInfo.getLivePraiseCount());
					avIntent.putExtra("live_id", liveBean.id);
					avIntent.putExtra(LIVE_UID, liveBean.uid);
					mContext.startActivity(avIntent);
		        	  // Runs after the activity is requested, and the report goes out
		        	  // asynchronously without waiting for the screen.
		        	  enterRoom();
	          }
	        } else if (action.equals(QavsdkControl.ACTION_CLOSE_ROOM_COMPLETE)) {
	          
	        }
	        Log.d(TAG, "WL_DEBUG ANR  onReceive action = " + action + " Out");
	      }
	    }
	  };
	  
	  	int result = -2;
		/**
		 * Holds the last nonzero room number given to createRoom; stays -1 until then.
		 */
		int relationID = -1;
		/**
		 * Network calls are not allowed on Android's main thread, so the report runs on its own
		 * thread; the server reply is only logged and a JSONException is printed and dropped.
		 */
		private void enterRoom() {
			   Thread t = new Thread() {

				      @Override
				      public void run() {
				        super.run();
				        JSONObject post_json = new JSONObject();
				        try {
				          // roomNum comes from createRoom, not from liveBean.room_id; for example
				          // createRoom(1001) posts viewerdata {"roomnum":1001,"userphone":...}.
				          post_json.put("roomnum", roomNum);
				          
				          post_json.put("userphone", mSelfUserInfo.getUserPhone());
				          Log.d("TAG", "post_json::"+post_json.toString());          
				          List<NameValuePair> userParams = new ArrayList<NameValuePair>();
				          userParams.add(new BasicNameValuePair("viewerdata", post_json.toString()));
				          String ret = HttpUtil.PostUrl("http://203.0.113.10/enter_room.php", userParams);
				          Log.d(TAG, "enter room_ret::" + ret);
				        } catch (JSONException e) {
				          e.printStackTrace();
				        }
				      }
				    };
				    t.start();
		}
	/**
	 * Three outcomes: no network shows a toast and unregisters, a nonzero number starts entry, and
	 * 0 just unregisters.
	 */
	public void createRoom(int num){
		if(!Util.isNetworkAvailable(mContext.getApplicationContext())){
			Toast.makeText(mContext, mContext.getString(R.string.notify_no_network), Toast.LENGTH_SHORT).show();
			mContext.unregisterReceiver(mBroadcastReceiver);
			return;
		}else if(num != 0){
			relationID = num;
			roomNum = num;
    		Toast.makeText(mContext, "正在进入直播中...", Toast.LENGTH_LONG).show();
	      	// The entry result comes back later through the ACTION_ROOM_CREATE_COMPLETE broadcast
	      	// handled above.
	      	mQavsdkControl.enterRoom(num);
		}else{
			// 没有房间号就不会进房，也就等不到广播
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
}
