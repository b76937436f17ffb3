/*
 * Runs the screen where a user sets up a live broadcast: a title, a grade, a course and an
 * optional cover picture. The start button checks the input, then opens a photo chooser; taking,
 * picking or skipping a photo ends in OpenLiveGetRoomIdPNet.postData. The reply arrives in
 * getLiveDetail, which stores the live record and room number and sends a local broadcast. The
 * receiver registered in init then runs the chain in order: enter the AV room, create the IM chat
 * group, and post MSG_CREATEROOM_SERVER_OK. The handler then opens AvActivity and closes this
 * screen. roomNum, groupid and mLiveBean are shared by these steps, so each step depends on the
 * fields set by the one before it.
 */
package com.edu.k12.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.k12.R;
import com.edu.k12.app.K12App;
import com.edu.k12.avsdk.HttpUtil;
import com.edu.k12.avsdk.ImageUtil;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.UserInfo;
import com.edu.k12.avsdk.Util;
import com.edu.k12.avsdk.activity.AvActivity;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.crophelper.BitmapUtil;
import com.edu.k12.crophelper.CropHandler;
import com.edu.k12.crophelper.CropHelper;
import com.edu.k12.crophelper.CropParams;
import com.edu.k12.cusview.ListViewPopupWindow;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.imp.IGetGradeList;
import com.edu.k12.imp.ILiveDetail;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.GetCourseListPNet;
import com.edu.k12.presenter.net.GradePNet;
import com.edu.k12.presenter.net.OpenLiveGetRoomIdPNet;
import com.edu.k12.presenter.net.UpLoadGroupidPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.utils.UrlEncodeUtils;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSSmsLoginListener;
import tencent.tls.platform.TLSUserInfo;

/*
 * 创建直播界面
 */
public class StartLiveActivity extends BaseActivity implements ISuccess,CropHandler,ListViewPopupWindow.OnPopupWindowItemClickListener,ICourseLive,IGetGradeList,ILiveDetail,View.OnClickListener{

	private String coverPath;//封面地址
	private String groupid;//腾讯云群组id
	private int roomNum;//房间号
	private Uri imageUri;
	private static String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//临时存储
	/**
	 * Intent extra keys; COURSE_TAG and IS_CLICK are read in init, and CAN_RECORD_VIDEO is passed
	 * on to AvActivity.
	 */
	public static String CAN_RECORD_VIDEO = "can_record_video";//是否能够录屏回放
	public static String COURSE_TAG = "course_tag";//课程类的实体类
	public static String IS_CLICK = "is_click";//标识直播课程是否可用
	ImageView mCloseImg;//关闭按钮
	EditText mSetNameEdit;//直播标题
	ImageView mWeiboImg;//微博
	ImageView mWeChatImg;//微信好友
	ImageView mQQZoneImg;//qq空间
	ImageView mQQImg;//qq好友
	ImageView mCircleImg;//微信朋友圈
	Button mStartLiveBton;//开始直播
	TextView mGradeTv;//年级(学科)
	TextView mSubjectTv;//教材目录
	private BroadcastReceiver mBroadcastReceiver;
	ImageView mTestImg;
	LiveBean mLiveBean;
	private Context ctx = null;
    private String userPhone = "123";
    private String sig = "";
    private String coverName = "";
    private int accType = Integer.parseInt("0");
    private int sdkAppid = 0;
    private String appVer = "1.0";
    private TLSLoginHelper loginHelper;
    private TLSSmsLoginListener smsLoginListener;
	private QavsdkControl mQavsdkControl;
	private QavsdkApplication mQavsdkApplication;
	/**
	 * Error code from the room-complete broadcast; only 0 lets the chain go on to createGroup.
	 */
	private int mCreateRoomErrorCode = 0;
	private String mLiveTitleString;
	CropParams mCropParams;
	ListViewPopupWindow mListViewPopupWindow;
	ListViewPopupWindow mListViewPopupWindow1;
	ListViewPopupWindow mListViewPopupWindow2;
	/**
	 * Delay in milliseconds before MSG_CREATEROOM_TIMEOUT fires after enterRoom, unless the
	 * room-complete broadcast removes it first.
	 */
	public final static int MAX_TIMEOUT = 5000;
	public final static int MSG_CREATEROOM_TIMEOUT = 1;
	public final static int MSG_CREATEROOM_SERVER_OK = 2;
	private Handler mHandler;
	private UserInfo mSelfUserInfo;
	public static String TAG = "TAG";
	/**
	 * Set in init: 0 when the AV context started or IM was already logged in, otherwise -1.
	 */
	private int result = -1;
	private final String SAVE_IMAGE_PATH = "saveimagepath";
	CourseLiveBean mCourseLiveBean = null;//直播课程类
	String isClick = "";
	/**
	 * Which popup was opened last, 1 for grade and 2 for course; onPopupWindowItemClick uses it to
	 * choose how to read the clicked position.
	 */
	int mOpenPicker = 0;//标识
	/**
	 * Each string list is built from its bean list in the same order, so a popup position also
	 * indexes the bean list.
	 */
	List<CategoryBean> mCategoryList = new ArrayList<>();//年级(大)
	List<String> mCategoryStringList = new ArrayList<String>();//年级(小)
	List<CourseLiveBean> mCourseLiveList = new ArrayList<CourseLiveBean>();//课程(大)
	List<String> mCourseLiveStringList = new ArrayList<String>();//课程(小)
	/**
	 * Both ids must be non-empty for isInputValid to pass; they are filled from the course extra
	 * or from the popups.
	 */
	String mCategoryIDStr = "";//年级id
	String mCourseIDStr = "";//课程id
	String mTitleStr = "";//直播标题
	String mImagePathStr = "";//上传图片
	/**
	 * Cover file from the last crop; kept across instance-state save and restore.
	 */
	File mImageFile = null;//上传/封面图片类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both messages are handled on the main thread: the room-creation timeout and the step
		// that jumps into AvActivity.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what){
				// Clears the control's create and close room flags when the room was not confirmed
				// within MAX_TIMEOUT.
				case MSG_CREATEROOM_TIMEOUT:{
					if (mQavsdkControl != null){
						mQavsdkControl.setCreateRoomStatus(false);
						mQavsdkControl.setCloseRoomStatus(false);
						refreshWaitingDialog();
						
					}
					break;
				}
				case MSG_CREATEROOM_SERVER_OK:{
					Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
					// Needs mLiveBean from getLiveDetail and groupid from createGroup; the phone
					// number read from SPUtils is sent as selfIdentifier.
					startActivityForResult
					(new Intent(mActivity,
					 AvActivity.class).putExtra
							("roomnum", roomNum)
			                .putExtra("selfIdentifier", userPhone).putExtra("groupid", groupid).putExtra(CAN_RECORD_VIDEO, mLiveBean.can_record_video)
			                .putExtra("live_id", mLiveBean.live_id),0);
					// Closes this screen, so going back from AvActivity does not return to the
					// setup form.
					finish();
					overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
				}
				default:{
					break;
				}
				}
				return false;
			}
		});

		

		init();
	}
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		if(mImageFile != null){
			// Stored only when a cover was cropped; onRestoreInstanceState reads it back under the
			// same key.
			outState.putSerializable(SAVE_IMAGE_PATH, mImageFile);
		}
	}
		

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		// When nothing was saved under the key, the lookup gives null and mImageFile stays unset.
		mImageFile = (File) savedInstanceState.getSerializable(SAVE_IMAGE_PATH);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void init() {
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_live_set_name);
		// Null when the screen was not opened for an existing course; the title, grade and course
		// are then chosen by hand.
		mCourseLiveBean = (CourseLiveBean) getIntent().getSerializableExtra(COURSE_TAG);
		// A value of "1" locks the grade and course pickers in onClick.
		isClick = getIntent().getStringExtra(IS_CLICK);//判断该项是否可以被允许点击
		mQavsdkApplication = (QavsdkApplication)this.getApplication();
		ctx = this;
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();
		mSelfUserInfo = ((QavsdkApplication) this.getApplication()).getMyselfUserInfo();
		// Sets environment 0, which is then passed to TIMManager.setEnv below and again in
		// getLiveDetail.
		mSelfUserInfo.setEnv(0);
        SPUtils sp = new SPUtils(mActivity);
        // The phone number and signature from preferences are the identity used to start the AV
        // context.
        userPhone = sp.getTelephone();
        sig = sp.getUsersig();
		getlistener();
		registerBroadcastReceiver();
		TIMManager.getInstance().setEnv(mSelfUserInfo.getEnv());
        TIMManager.getInstance().init(getApplicationContext());
        Log.d("TAG", "K12App.isImsdkLogin:"+K12App.isImsdkLogin);
        // The AV context is started only when the IM login flag is not set; otherwise result is
        // set to 0 directly.
        if(!K12App.isImsdkLogin){
        	Log.d("TAG", "hasAvContext99::"+mQavsdkControl.hasAVContext());
            int ret = mQavsdkControl.startContext(userPhone, sig);
            if(ret == 0) {
            	result = ret;
            } else {
            	result = -1;
            }
        }else{
        	result = 0;
        }
        
        initView();
        // Fetches the grade list early so the grade popup can open at once; the reply arrives in
        // getGradeList.
        GradePNet gp = new GradePNet(mActivity, this);
        gp.getData();
	}
	@Override
	public void initView() {
		mCloseImg = (ImageView) $(R.id.live_setname_close);
		mCloseImg.setOnClickListener(this);
		mSetNameEdit = (EditText) $(R.id.live_setname_setname);
		mWeiboImg = (ImageView) $(R.id.live_setname_weibo);
		mWeiboImg.setOnClickListener(this);
		mWeChatImg = (ImageView) $(R.id.live_setname_wechat);
		mWeChatImg.setOnClickListener(this);
		mQQZoneImg = (ImageView) $(R.id.live_setname_qq_zone);
		mQQZoneImg.setOnClickListener(this);
		mQQImg = (ImageView) $(R.id.live_setname_qq);
		mQQImg.setOnClickListener(this);
		mCircleImg = (ImageView) $(R.id.live_setname_circle);
		mCircleImg.setOnClickListener(this);
		mStartLiveBton = (Button) $(R.id.live_setname_start_live);
		mStartLiveBton.setOnClickListener(this);
		mGradeTv = (TextView) $(R.id.live_setname_grade);
		mGradeTv.setOnClickListener(this);
		mSubjectTv = (TextView) $(R.id.live_setname_subject);
		mSubjectTv.setOnClickListener(this);
		
		// Prefills the title and both ids from the course, so validation can pass without using
		// the pickers.
		if(mCourseLiveBean != null){
			mSetNameEdit.setText(mCourseLiveBean.name);
			mTitleStr = mCourseLiveBean.name;
			mGradeTv.setText(mCourseLiveBean.category_name);
			mCategoryIDStr = mCourseLiveBean.category_id;
			mSubjectTv.setText(mCourseLiveBean.course_name);
			mCourseIDStr = mCourseLiveBean.course_id;
		}
		mCropParams = new CropParams(mActivity);
		mTestImg = (ImageView) $(R.id.test_img);
	}
	@Override
	public void onClick(View v) {
		// Runs on every click, before the view id is checked.
		mCropParams.refreshUri();
		switch (v.getId()) {
		case R.id.live_setname_close://关闭直播设置
			
			finish();
			break;
		case R.id.live_setname_grade:
			// A fresh popup is built on each click. If grades are not loaded yet, it shows a
			// spinner and fetches them again, and getGradeList opens this popup when the data
			// arrives.
			if(!"1".equals(isClick)){
				mOpenPicker = 1;
				mListViewPopupWindow = new ListViewPopupWindow(mActivity, 5, 228, 329);
				if(mCategoryList.size() > 0){
					mListViewPopupWindow.changeData(mCategoryStringList);
					mListViewPopupWindow.setOnPopupWindowItemClickListener(this);
					mListViewPopupWindow.showAsDropDown(mGradeTv);
				}else{
					setProgressDialogShow(true);
					GradePNet gp = new GradePNet(mActivity, this);
					gp.getData();
				}
			}
			
			
			break;
		case R.id.live_setname_subject:
			
			if(!"1".equals(isClick)){
				mOpenPicker = 2;
				mListViewPopupWindow1 = new ListViewPopupWindow(mActivity, 5, 228, 329);
				// Shows whatever course names are loaded; the list stays empty until a grade pick
				// triggers GetCourseListPNet.
				mListViewPopupWindow1.changeData(mCourseLiveStringList);
				mListViewPopupWindow1.setOnPopupWindowItemClickListener(this);
				mListViewPopupWindow1.showAsDropDown(mSubjectTv);
			}
			
			break;
		case R.id.live_setname_start_live:
			// Only valid input opens the photo chooser (request 256); its result code decides the
			// next step in onActivityResult.
			if(isInputValid()){
				Intent intent = new Intent(mActivity,ChoosePhotoActivity.class);
				startActivityForResult(intent,256);
				overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			}
			break;
			default :
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that init registered.
		unregisterBroadcastReceiver();


	}

	/**
	 * The receiver carries the creation chain from step 2 to step 5. It ignores every broadcast
	 * unless the user is marked as creator, which getLiveDetail does.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mSelfUserInfo.isCreater()){
					String action = intent.getAction();
					if (action.equals("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE")){
						createRoom(roomNum);
					} else if (action.equals(QavsdkControl.ACTION_ROOM_CREATE_COMPLETE)) {
						Log.d(TAG, "CreateRoomStep 3 : AVCreateRoom Complete");
						Log.d(TAG, "create room complete");
						// Cancels the pending timeout so the create and close flags are not reset
						// after the room is confirmed.
						mHandler.removeMessages(MSG_CREATEROOM_TIMEOUT);
						refreshWaitingDialog();
						// A missing error extra is read as 0 and treated as success.
						mCreateRoomErrorCode = intent.getIntExtra(QavsdkControl.EXTRA_AV_ERROR_RESULT, 0);
						Log.e("TAG", "create room errorcode:"+mCreateRoomErrorCode);
						if (mCreateRoomErrorCode == 0) {
							// The group is created only on success; on failure the chain stops and
							// the screen stays open.
							createGroup();
						}else{
							Log.e(TAG, "创建房间失败");
						}
					} else if(action.equals("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE")) {

						// Sent by createGroup once the group id is known.
						createLive();


					} else if (action.equals(QavsdkControl.ACTION_CLOSE_ROOM_COMPLETE)){

					}
				}
			}
		};
		// Four actions are registered: two SDK constants and two custom strings that this activity
		// also sends itself.
		intentFilter.addAction(QavsdkControl.ACTION_ROOM_CREATE_COMPLETE);
		intentFilter.addAction(QavsdkControl.ACTION_CLOSE_ROOM_COMPLETE);
		intentFilter.addAction("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
		registerReceiver(mBroadcastReceiver,intentFilter);
	}
	
	private void unregisterBroadcastReceiver(){
		if (mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Without a network only a toast is shown and no later step is triggered.
	 */
	private void createRoom(int roomNum){
		Log.i(TAG, "CreateRoomStep 2: begin create a AVSDK Room ");
        if (Util.isNetworkAvailable(ctx)) {
            mQavsdkControl.enterRoom(roomNum);
            // If ACTION_ROOM_CREATE_COMPLETE does not arrive within MAX_TIMEOUT ms, the handler
            // resets the room flags.
            mHandler.sendEmptyMessageDelayed(MSG_CREATEROOM_TIMEOUT, MAX_TIMEOUT);
            Toast.makeText(ctx, "正在创建视频房间中...",Toast.LENGTH_SHORT).show();
            refreshWaitingDialog();
        } else {

            Toast.makeText(ctx, getString(R.string.notify_no_network),Toast.LENGTH_SHORT).show();
        }
	}

	private void createGroup(){
		Log.d(TAG, "CreateRoomStep 4 : Create IMChatRoom");
		// Built before the callback so onSuccess can use it; its result comes back through
		// onSuccess(boolean).
		final UpLoadGroupidPNet up = new UpLoadGroupidPNet(mActivity, this);
		final ArrayList<String> list = new ArrayList<String>();
		// The group starts with the own user name as its only listed member and is named after the
		// title field.
		list.add(mSelfUserInfo.getUserName());
		TIMGroupManager.getInstance().createGroup("ChatRoom",list,mSetNameEdit.getText().toString(),new TIMValueCallBack<String>() {
			@Override
			public void onError(int code, String desc) {
				Log.e(TAG, "create group failed: " + code + " :" + desc);
				Toast.makeText(ctx,"创建群失败:" + code + ":" + desc ,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String createdGroupId) {
				Log.d(TAG, "create group succ: " + createdGroupId);
				groupid = createdGroupId;
				// First triggers createLive through the receiver, then uploads the group id,
				// URL-encoded, with the live id.
				ctx.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
				Log.d(LOG_TAG, "upload groupid::"+groupid+" liveid::"+mLiveBean.live_id+" gid::"+UrlEncodeUtils.enCodeUrl(groupid));
				up.upload(mLiveBean.live_id, UrlEncodeUtils.enCodeUrl(groupid));
			}
		});
	}
    /**
     * Step 5: builds a JSON object with the room number, phone, title, group id and imagetype 2,
     * and sets the application's room name on a worker thread.
     */
    public void createLive(){
        Log.i(TAG, "CreateRoomStep 5: upload info to user server ");
        new Thread(){
            @Override
            public void run() {
                super.run();
                JSONObject object=new JSONObject();
                try {
                    object.put("roomnum", roomNum);
                    object.put("userphone", userPhone);
                    object.put("livetitle", mLiveTitleString);
                    object.put("groupid", groupid);
                    object.put("imagetype", 1 + 1);
                    Log.d(TAG, "userServer testhere "+roomNum+" phone "+userPhone+" roomtitle "+mLiveTitleString);
                    System.out.println(object.toString());
                    new ImageUtil();
                    mQavsdkApplication.setRoomName(mLiveTitleString);
                    Log.i(TAG, "CreateRoomStep 5.1: upload info to user server begin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Posted right after the thread starts, so the jump to AvActivity does not wait for the
        // thread to finish.
        mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
    }
    /**
     * Asks the server for a room number on a worker thread and stores data.num from a reply with
     * code 200 in roomNum.
     */
    public void createRoomNum(){
        Log.i(TAG, "CreateRoomStep 1 : Apply AV room num");
        new Thread(){
            @Override
            public void run() {
                super.run();
                String response = HttpUtil.PostUrl("http://203.0.113.10/create_room_id.php", new ArrayList<>());

                Log.d(TAG, "createRoomNum response"+response);
                // A reply not ending in "}" is treated as not JSON; it returns without sending the
                // room-number broadcast.
                if(!response.endsWith("}")){
                    Log.e(TAG, "onSmsRegisterInfo response is not json style"+response);
                    return ;
                }
                JSONTokener jsonTokener=new JSONTokener(response);
                try {
                    JSONObject object=(JSONObject)jsonTokener.nextValue();
                    int ret = object.getInt("code");
                    Log.d(TAG, "" + ret);
                    // A non-200 code returns without the broadcast, but a JSONException still
                    // reaches the broadcast below with the previous roomNum.
                    if (ret != 200) {
                        Toast.makeText(ctx, "error:" + ret,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject dataJsonObject = object.getJSONObject("data");
                    roomNum = dataJsonObject.getInt("num");
                    Log.d(TAG, "roomnum = " + roomNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ctx.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE"));
            }
        }.start();
    }
	private void refreshWaitingDialog(){

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CropHelper checks the request code first for camera, gallery and crop results; the
		// switch below reads only the chooser's result code.
		Log.d(TAG, "return:"+requestCode+" "+resultCode);
		CropHelper.handleResult(this, requestCode, resultCode, data);
		Intent intent;
		switch (resultCode) {
		case ChoosePhotoActivity.TAKE_PHOTO_RESULT_CODE://拍照
			// Crops without compression; the finished image comes back through CropHelper as
			// onPhotoCropped.
			mCropParams.enable = true;
			mCropParams.compress = false;
			intent = CropHelper.buildCameraIntent(mCropParams);
			startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
			break;
		case ChoosePhotoActivity.DCIM_RESULT_CODE://相册
			mCropParams.enable = true;
			mCropParams.compress = false;
	        intent = CropHelper.buildGalleryIntent(mCropParams);
	        // Gallery request code 127; the picked image also ends in onPhotoCropped.
	        startActivityForResult(intent,127);

			break;
		// The user skipped the photo, so the live is created with no cover file.
		case ChoosePhotoActivity.CANCEL_RESULT_CODE:
			//调用直播创建的接口
			OpenLiveGetRoomIdPNet open = new OpenLiveGetRoomIdPNet(mActivity, this);
			
			// The last argument is the course's id, or an empty string when no course was passed
			// in.
			if(mCourseLiveBean == null){
				open.postData(mCategoryIDStr, mTitleStr, mCourseIDStr, null, "");
			}else{
				open.postData(mCategoryIDStr, mTitleStr, mCourseIDStr, null, mCourseLiveBean.id);
			}
			break;
		default:
			break;
		} 
	}


	/**
	 * Stores an SMS-login listener in smsLoginListener; only failure and timeout show a toast, and
	 * success just reads the user signature into a local.
	 */
	public void getlistener() {
		smsLoginListener = new TLSSmsLoginListener() {
			@Override
			public void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration) {
			}

			@Override
			public void OnSmsLoginReaskCodeSuccess(int reaskDuration, int expireDuration) {
			}

			@Override
			public void OnSmsLoginVerifyCodeSuccess() {
			}

			@Override
			public void OnSmsLoginSuccess(TLSUserInfo userInfo) {
				String userSig = loginHelper.getUserSig(userInfo.identifier);
				Log.e("TAG" ,"important " + userInfo.identifier) ;
			}

			@Override
			public void OnSmsLoginFail(TLSErrInfo errInfo) {
				Toast.makeText(mActivity,"fail "+ errInfo.ErrCode+":"+errInfo.Title+"  "+errInfo.Msg,Toast.LENGTH_LONG).show();
			}

			@Override
			public void OnSmsLoginTimeout(TLSErrInfo errInfo) {
				Toast.makeText(mActivity,"timeout "+ errInfo.ErrCode+":"+errInfo.Title+"  "+errInfo.Msg,Toast.LENGTH_LONG).show();
			}
		};
	}
	@Override
	public void onError(String errorString, String errorMsg) {
		// Each non-empty argument shows its own toast, so both may appear for one error.
		if(!errorMsg.isEmpty()){
			ToastUtils.showLong(mActivity, "请求错误");
			Log.d("TAG", "error::====::"+errorMsg);
		}
		if(!errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
	}
	@Override
	public void getLiveDetail(AgencyBean agency, LiveBean live) {
		// Step 1 of the chain: room_id must hold a decimal integer for Integer.valueOf. Marking
		// the user as creator lets the receiver act on the broadcast sent below.
		if(live != null){
			mLiveBean = live;
			roomNum = Integer.valueOf(mLiveBean.room_id);
			mSelfUserInfo.setIsCreater(true);
			TIMManager.getInstance().setEnv(mSelfUserInfo.getEnv());
            TIMManager.getInstance().init(getApplicationContext());
			ctx.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE"));
		}
	}
	@Override
	public void getGradeList(List<CategoryBean> list) {
		
		// An empty list keeps the grades loaded earlier.
		if(list.size() > 0){
			this.mCategoryList = list;
			mCategoryStringList.clear();
			for (int i = 0; i < this.mCategoryList.size(); i++) {
				mCategoryStringList.add(this.mCategoryList.get(i).category_name);
			}
		}
		
		// Non-null only after a grade click; at startup the list is cached without opening a
		// popup.
		if(mListViewPopupWindow != null){
			mListViewPopupWindow.changeData(mCategoryStringList);
			mListViewPopupWindow.setOnPopupWindowItemClickListener(this);
			mListViewPopupWindow.showAsDropDown(mGradeTv);
		}
		
		setProgressDialogShow(false);
	}
	@Override
	public void getCourseLiveList(List<CourseLiveBean> list) {
		// An empty reply keeps the previous courses, which may belong to another grade.
		if(list.size() > 0){
			
			mCourseLiveList = list;
			mCourseLiveStringList.clear();
			for (int i = 0; i < mCourseLiveList.size(); i++) {
				mCourseLiveStringList.add(mCourseLiveList.get(i).course_name);
			}
		}
		setProgressDialogShow(false);		
	}
	@Override
	public void onPopupWindowItemClick(int position) {
		// Choosing a grade stores its id, fetches that grade's courses into getCourseLiveList, and
		// shows the name with a trailing space.
		if(mOpenPicker == 1){
			setProgressDialogShow(true);
			mCategoryIDStr = this.mCategoryList.get(position).id+"";
			GetCourseListPNet glp = new GetCourseListPNet(mActivity, this);
			glp.getData(mCategoryList.get(position).id+"", "", "");
			mGradeTv.setText(this.mCategoryList.get(position).category_name+" ");
		}else if(mOpenPicker == 2){
			mCourseIDStr = this.mCourseLiveList.get(position).id+"";
			mSubjectTv.setText(this.mCourseLiveList.get(position).course_name+" ");
		}
	}
	/**
	 * 数据判空
	 */
	private boolean isInputValid() {
		// Copies the title from the edit field into mTitleStr, then checks title, grade and course
		// in that order; only the first empty one is reported.
		boolean valid = false;
		mTitleStr = mSetNameEdit.getText().toString();
		
		if(TextUtils.isEmpty(mTitleStr)){
			ToastUtils.showLong(mActivity, "请为直播设置一个标题");
		}
		else if(TextUtils.isEmpty(mCategoryIDStr)){
			ToastUtils.showLong(mActivity, "请选择年级");
		}
		else if(TextUtils.isEmpty(mCourseIDStr)){
			ToastUtils.showLong(mActivity, "请选择科目");
		}
		else {
			valid = true;
		}
		return valid;
	}
	@Override
	public void getMoreCourseLiveList(List<CourseLiveBean> list) {
		
	}
	@Override
	public void onPhotoCropped(Uri uri) {
		Log.d(TAG, "crop complete:"+uri.getPath());
		// Shows the cropped file as a preview, keeps it as the cover, and creates the live with
		// it; like the skip path, the reply leads to getLiveDetail.
		mImagePathStr = uri.getPath();
		mTestImg.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
		mImageFile = new File(mImagePathStr);
		OpenLiveGetRoomIdPNet op = new OpenLiveGetRoomIdPNet(mActivity, this);
		
		if(mCourseLiveBean == null){
			op.postData(mCategoryIDStr, mTitleStr, mCourseIDStr, mImageFile, "");
		}else{
			op.postData(mCategoryIDStr, mTitleStr, mCourseIDStr, mImageFile, mCourseLiveBean.id);
		}
	}
	@Override
	public void onCompressed(Uri uri) {
		
	}
	@Override
	public void onCancel() {
		Log.d(TAG, "crop cancel !!");
	}
	@Override
	public void onFailed(String message) {
		Log.d(TAG, "crop fail:"+message);
	}
	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// CropHelper passes its camera, gallery and crop intents through here so their results
		// return to onActivityResult.
		startActivityForResult(intent,requestCode);
	}
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}
	@Override
	public void onSuccess(boolean isSuccess) {
		// Result of the group id upload started in createGroup; it is only logged.
		if(isSuccess){
			Log.d(TAG, "上传成功");
		}
	}
}
