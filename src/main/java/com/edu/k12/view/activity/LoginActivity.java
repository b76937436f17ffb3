/*
 * Logs a user in with a phone number and an SMS code. Tapping get-code validates the phone, starts
 * a 60-second countdown that disables the button, and asks LoginPNet to send the code. Tapping
 * login sends the stored phone and typed code through LoginPNet, and replies come back to the
 * ISuccess, IGetResult and onError callbacks. A non-empty uid from getResult is saved with the
 * phone through SPUtils, the TIM SDK is initialised, and a LOGIN_SUSS message to mErrorHandler
 * opens ModifyUserInfoActivity or StartActivity and closes this screen. getUserInfo and the TLS
 * SMS listener form a second path that fills mSelfUserInfo and the local_data preferences.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.k12.R;
import com.edu.k12.avsdk.HttpUtil;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.UserInfo;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.cusview.CountDownTime;
import com.edu.k12.imp.ICountDownTime;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.LoginPNet;
import com.edu.k12.utils.PhoneChecked;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSSmsLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class LoginActivity extends BaseActivity implements IGetResult,ISuccess ,View.OnClickListener,ICountDownTime{
	/**
	 * Codes for the what field of messages sent to mErrorHandler. getResult and getUserInfo send
	 * LOGIN_SUSS, while the other codes write a message into mLoginTipsTextView.
	 */
	public static final int LOGIN_SUSS=-5;//登录成功
	public static final int ERROR_LOGIN_FAILE=-1;//登录失败
	public static final int ERROR_EMPTY_INPUT=-2;//输入为空
	public static final int ERROR_INTERNET=-3;//网络错误
	public static final int ERROR_EMPTY_SIG=-4;
	public static final int ERROR_CLEAN=0;
	//登录服务分配的accType
	private int accType = Integer.parseInt("0");
	//IM SDK的sdkAppid
	private int sdkAppid = 0;
	ImageView mAvatarImg;
    EditText mPhoneEdit;
    EditText mPwdEdit;
    TextView mGetCodeTv;
    Button mLoginBton;
    LoginPNet mLoginPNet;
    
    /**
     * mPhoneStr is captured only when get-code passes validation, not at login. Login therefore
     * uses the number that requested the code even if the field was edited afterwards, and the
     * number is still empty if get-code was never tapped.
     */
    String mCodeStr = "";
    String mPhoneStr = "";
    
	
    private UserInfo mSelfUserInfo;
    private QavsdkApplication mQavsdkApplication;
    private QavsdkControl mQavsdkControl;
    private SharedPreferences mSharedPrefer; 
    private String appVer="1.0";
    private TextView mLoginTipsTextView;
    private EditText mUserAccountEditText;
    private TLSLoginHelper loginHelper;
    private TLSSmsLoginListener smsLoginListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQavsdkApplication = (QavsdkApplication) getApplication();

		isFormal  = true;
		//登录用的accType和sdkAppid
		accType = Integer.parseInt("0");
		sdkAppid = 0;
		
		String msg = TIMManager.getInstance().getLoginUser();
		Log.e(LOG_TAG,"is_login:"+msg);
		// Both come from the application object: getUserInfo updates mSelfUserInfo, and the
		// handler reads its environment when initialising TIM.
		mQavsdkControl=mQavsdkApplication.getQavsdkControl();
		mSelfUserInfo=mQavsdkApplication.getMyselfUserInfo();
		SPUtils sp = new SPUtils(mActivity);
		String uid = sp.getUID();
		// A stored uid is written by getResult after a successful login, so this opens
		// StartActivity and finishes. init still runs afterwards because finish does not stop this
		// method.
		if(!TextUtils.isEmpty(uid)){
			Intent intent = new Intent(mActivity,StartActivity.class);
			startActivity(intent);
			finish();
		}
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_login_new);
		initView();
	}

	@Override
	public void initView() {
		mAvatarImg = (ImageView) $(R.id.login_avatar);
		mPhoneEdit = (EditText) $(R.id.login_phone_edit);
		mPwdEdit = (EditText) $(R.id.login_pwd_edit);
		
		mGetCodeTv = (TextView) $(R.id.login_get_code);
		mGetCodeTv.setOnClickListener(this);
		
		mLoginBton = (Button) $(R.id.login_login);
		mLoginBton.setOnClickListener(this);
		
		// The activity is passed for both callback parameters; it implements the IGetResult and
		// ISuccess interfaces.
		mLoginPNet = new LoginPNet(mActivity,this,this);
		// Only builds the TLS SMS listener object; nothing here starts an SMS login.
		getlistener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_get_code:
			mPhoneStr = mPhoneEdit.getText().toString();
			if(PhoneChecked.isValid(mPhoneStr, mActivity)){
				setProgressDialogShow(true);
				// 60000 ms counted down in 1000 ms ticks. progressUntilFinished shows whole
				// seconds left (59999 ms gives 59), and onFinish makes the button clickable again.
				CountDownTime countDownTime = new CountDownTime(60000, 1000, this);
				countDownTime.start();
				// The button is disabled before the request, so repeated taps cannot start
				// overlapping countdowns or requests.
				mGetCodeTv.setClickable(false);
				mLoginPNet.getCode(mPhoneStr);
			}
			break;
		case R.id.login_login:
			
			mCodeStr = mPwdEdit.getText().toString();
			String msg = TIMManager.getInstance().getLoginUser();
			Log.e(LOG_TAG,"is_login:"+msg);
			// Only the code is checked here; the phone is whatever get-code last stored.
			if(mCodeStr.isEmpty()){
				ToastUtils.showLong(mActivity, "请输入验证码");
			}else{
				setProgressDialogShow(true);
				mLoginPNet.login(mPhoneStr, mCodeStr);
			}
			
			break;
		
		// There is no break, so this falls through into default, which only breaks.
		case R.id.title_left_img:
			finish();
		default:
			break;
		}
		
	}
	//倒计时的监听
	@Override
	public void onFinish(boolean isFinish) {
		if(isFinish){
			mGetCodeTv.setClickable(true);
			mGetCodeTv.setText("获取验证码");
		}
	}
	//倒计时显示数字
	@Override
	public void progressUntilFinished(long millisUntilFinished) {
		// Integer division drops the milliseconds, so the label counts down in whole seconds.
		mGetCodeTv.setText(millisUntilFinished/1000+"秒");
	}
	//请求出错的回调
	@Override
	public void onError(String errorString, String errorMsg) {
		// Unlike LiveGiftActivity, the network toast here appears when errorString is empty. A
		// non-empty errorMsg is shown as it is. The progress dialog is hidden in every case.
		if(errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		if(!errorMsg.isEmpty()){
			ToastUtils.showLong(mActivity, errorMsg);
		}
		
		setProgressDialogShow(false);
	}
	//发送验证码的监听
	@Override
	public void onSuccess(boolean isSuccess) {
		if(isSuccess){
			ToastUtils.showLong(mActivity, "短信已发送，请注意查收！");
		}
		// The dialog is hidden whether or not the send succeeded.
		setProgressDialogShow(false);
	}
	//登录接口返回请求uid
	@Override
	public void getResult(String ret) {			
	     // ret is treated as the uid; an empty ret does nothing here. Storing the uid first means
	     // the next onCreate skips this screen.
	     if (!ret.isEmpty()) {
		        SPUtils sp = new SPUtils(mActivity);
		        sp.setUID(ret);
		        CrashReport.setUserId(""+mPhoneStr);
		        sp.setTelephone(mPhoneStr);
		        // TIM is initialised here with environment 0, and again in the LOGIN_SUSS handler
		        // with mSelfUserInfo's environment.
		        TIMManager.getInstance().setEnv(0);
		        TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);
		        TIMManager.getInstance().init(getApplicationContext());
		        // Navigation goes through mErrorHandler, the same LOGIN_SUSS path that getUserInfo
		        // uses.
		        Message message = new Message();
				message.what = LOGIN_SUSS;
				mErrorHandler.sendMessage(message);
	     }
	}
	/**
	 * Runs on a new thread. It posts the phone as JSON in a "data" form field, then parses the
	 * reply. On code 200 it updates mSelfUserInfo and stores userSig, saves the data through
	 * setUserInfo, and posts LOGIN_SUSS carrying the data string. Any other code also posts
	 * LOGIN_SUSS, but without data.
	 */
	public void getUserInfo(final String userSig){
		Thread thread = new Thread(new Runnable() {	
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				JSONObject object = new JSONObject();
				String response = "";
				String url = "http://203.0.113.10/user_getinfo.php";
				try {
					object.put("userphone", mPhoneStr);
					params.add(new BasicNameValuePair("data", object.toString()));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.e("TAG", "befor_response");
				response = HttpUtil.PostUrl(url,
						params);
				Log.e("TAG", "response_json::"+response);
				if (response.length() == 0) {
					ToastUtils.showLong(mActivity, "请检查网络");
				} else {
					Log.e("TAG", response);
					// A reply that does not end in "}" is only logged, and no message is posted,
					// so no navigation follows.
					if (!response.endsWith("}")) {
						Log.e("TAG", "getUserInfo response is not json style"
								+ response);
					} else {
						JSONTokener jsonTokener = new JSONTokener(response);
						int ret = 0;
						try {
						JSONObject jsonResult = (JSONObject)jsonTokener.nextValue();
						ret =jsonResult.getInt("code");
						Log.d("TAG", jsonResult.getInt("code")+jsonResult.getString("data"));
						
						if (ret ==200) {
							Log.d("TAG","ret=="+ret+" m:"+mSelfUserInfo.getUserPhone());
							mSelfUserInfo.setUserPhone(mPhoneStr);
							mSelfUserInfo.login(getApplicationContext(),mSelfUserInfo.getUserPhone());
							Log.d("TAG", "login 1");
							CrashReport.setUserId(""+mSelfUserInfo.getUserPhone());
							JSONObject sigobj = jsonResult.getJSONObject("data");
							Log.d("TAG", "login 2");
							mSelfUserInfo.setUsersig(userSig);
							setUserInfo(sigobj,mPhoneStr,userSig);
							Message message = new Message();
							message.what = LOGIN_SUSS;
							message.obj = jsonResult.getString("data");
							mErrorHandler.sendMessage(message);
							Log.d("TAG","user_info22222:::"+ String.valueOf(mSelfUserInfo));
						} else {
							Log.e("TAG",ret+"=============");
							Message message = new Message();
							message.what = LOGIN_SUSS;
							mErrorHandler.sendMessage(message);
						}
						// Re-read from the application after either branch, unless a JSONException
						// was thrown before this point.
						mSelfUserInfo = ((QavsdkApplication)getApplication()).getMyselfUserInfo();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			
			}
		});
		thread.start();
	}
	/**
	 * Built on the thread that creates the activity, so messages from getUserInfo's worker thread
	 * are handled on that thread.
	 */
	private Handler mErrorHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR_CLEAN:
				mLoginTipsTextView.setText("");
				break;
			case LOGIN_SUSS:
				// The environment comes from mSelfUserInfo here, so it can differ from the 0 used
				// in getResult.
				TIMManager.getInstance().setEnv(mSelfUserInfo.getEnv());
				TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);
				TIMManager.getInstance().init(getApplicationContext());
				SPUtils sp = new SPUtils(mActivity);
				Log.e("TAG", "0000==login");
				// A true exists flag sends the user to ModifyUserInfoActivity with the phone
				// number; anything else goes to StartActivity. Either way the dialog closes and
				// this activity finishes.
				if(Boolean.valueOf(sp.getExists())){
					Intent intent = new Intent(mActivity,ModifyUserInfoActivity.class);
					intent.putExtra(ModifyUserInfoActivity.MOBILE, mPhoneStr);
					startActivity(intent);
				}else{
					
					Log.e("TAG", "0000login");
					Intent intent = new Intent(mActivity,StartActivity.class);
					startActivity(intent);
				}
				setProgressDialogShow(false);
				finish();
				break;
			case ERROR_LOGIN_FAILE:
				mLoginTipsTextView.setText(
						getResources().getString(R.string.login_error_login_failed));
				break;

			case ERROR_EMPTY_INPUT:
				mLoginTipsTextView.setText(
						getResources().getString(R.string.login_error_empty_input));
				break;
			case ERROR_EMPTY_SIG:
				mLoginTipsTextView.setText(
						getResources().getString(R.string.login_sms_password_empty));
				break;
			case ERROR_INTERNET:
				mLoginTipsTextView.setText(
						getResources().getString(R.string.login_net_error));
				break;

			default:
				break;
			}
			return false;
		}
	});
	private boolean isFormal = true;
	/**
	 * Fills mSelfUserInfo from the server JSON (sex, constellation, praisenum, signature, address)
	 * and from SPUtils (name, head image). It then writes those values, plus phone, signature and
	 * environment 0, to the local_data preferences. A missing JSON key throws JSONException, which
	 * skips the remaining setters and the commit.
	 */
	private void setUserInfo(JSONObject userInfo, String phone,String sig) {
		try {
		SPUtils sp = new SPUtils(mActivity);
			mSelfUserInfo.setUserName(sp.getUserName());
			mSelfUserInfo.setUserSex(userInfo.getInt("sex"));
			mSelfUserInfo.setUserConstellation(userInfo.getString("constellation"));
			mSelfUserInfo.setPraiseCount(userInfo.getInt("praisenum"));
			mSelfUserInfo.setUserSignature(userInfo.getString("signature"));
			mSelfUserInfo.setUserAddr(userInfo.getString("address"));
			mSelfUserInfo.setHeadImagePath(sp.getHeadImagePath());
			SharedPreferences.Editor sharedata = getApplicationContext().getSharedPreferences(
					"local_data",
					MODE_APPEND).edit();
			sharedata.putString("phonenumber", sp.getTelephone());
			sharedata.putString("Usersig", sp.getSignature());
			sharedata.putString("username", sp.getUserName());
			sharedata.putInt("sex", userInfo.getInt("sex"));
			sharedata.putString("UserConstellation", userInfo.getString("constellation"));
			sharedata.putInt("PraiseCount", userInfo.getInt("praisenum"));
			sharedata.putString("UserSignature", userInfo.getString("signature"));
			sharedata.putString("UserAddr", userInfo.getString("address"));
			sharedata.putString("HeadImagePath", sp.getHeadImagePath());
			sharedata.putInt("Env", 0);
			// commit writes synchronously; when called from getUserInfo, this happens on its
			// worker thread.
			sharedata.commit();
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates an image folder under external storage if it is absent; mkdir makes only that one
	 * level.
	 */
	private void initImageDir(){
		File sd = Environment.getExternalStorageDirectory();
		String diretory = sd.getPath()+"/image";
		File image = new File(diretory);
		if(!image.exists())
			image.mkdir();
	}
	//sdk相关的代码处理
	
	public  void getlistener(){
		// The ask-code and reask-code callbacks are empty, and only the verify, success, fail and
		// timeout callbacks act.
		smsLoginListener = new TLSSmsLoginListener() {
			
			
			@Override
			public void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration) {
				
			}

			@Override
			public void OnSmsLoginReaskCodeSuccess(int reaskDuration, int expireDuration) {
				
			}

			@Override
			public void OnSmsLoginVerifyCodeSuccess() { //短信验证码验证成功后登录
				
				// Prefixes the account text with "86-" before passing it to TLSSmsLogin. The same
				// listener is passed on, so the login outcome comes back to this object.
				String telphone = "86-" + mUserAccountEditText.getText().toString().trim();
				
				Toast.makeText(LoginActivity.this, "验证成功", Toast.LENGTH_LONG).show();
				Log.d("TAG","OnSmsLoginVerifyCodeSuccess TLS login");
				loginHelper.TLSSmsLogin(telphone, smsLoginListener);

			}

			@Override
			public void OnSmsLoginSuccess(TLSUserInfo tlsUserInfo) {
				//这里可以处理登录成功回包
				String userSig = loginHelper.getUserSig(tlsUserInfo.identifier);
				Log.e("TAG", "important "+tlsUserInfo.identifier);

			}

			@Override
			public void OnSmsLoginFail(TLSErrInfo tlsErrInfo) {
				// Failure and timeout both show the error code, title and message in a long toast.
				Toast.makeText(LoginActivity.this, "fail "+tlsErrInfo.ErrCode+":"+tlsErrInfo.Title+"  "+tlsErrInfo.Msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void OnSmsLoginTimeout(TLSErrInfo tlsErrInfo) {
				Toast.makeText(LoginActivity.this, "timeout "+tlsErrInfo.ErrCode+":"+tlsErrInfo.Title+"  "+tlsErrInfo.Msg, Toast.LENGTH_LONG).show();
			}
		};
	}
}
