/*
 * Runs the two-step phone login. getCode requests a verification code for a mobile number, and
 * login sends the mobile and code, then caches the returned account fields in SPUtils. Code
 * results go to the ISuccess cast from mIBase, while login results go to the separately passed
 * IGetResult. Both requests are asynchronous GETs that treat ret "0" as success.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPNet extends BasePNet {

	
	Context mContext;
	ISuccess mISuccess;
	IGetResult mIGetResult;
	public LoginPNet(Context context,IBase mIBase,IGetResult mIGetResult){
		super(context, mIBase);
		this.mContext=context;
		// mIBase must implement ISuccess, while mIGetResult can be a different object.
		this.mISuccess=(ISuccess)mIBase;
		this.mIGetResult=mIGetResult;
	}
	public void getCode(String mobile){
		// type is fixed to login for this request.
		String url=Contants.getUrl(Contants.LOGIN_CODE, mContext,ListUtils.keyList("mobile","type"),
				ListUtils.valueList(mobile,"login"), 1);
		getCodeFromNet(url);
	}
	private void getCodeFromNet(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo=new JSONObject(response);
					if("0".equals(jo.optString("ret"))){
						mISuccess.onSuccess(true);
					}else{
						// A refused code request notifies three times: onSuccess(false), then a
						// long toast of msg, then onError with the same msg, so a view that also
						// shows msg in onError displays it twice.
						mISuccess.onSuccess(false);
						ToastUtils.showLong(mContext,jo.optString("msg"));
						mISuccess.onError("",jo.optString("msg") );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mISuccess.onError( e.getMessage(),"");
			}
		});
		
	}
		public void login(String mobile, String code) {
			String url=Contants.getUrl(Contants.LOGIN, mContext,ListUtils.keyList("mobile","verify_code"),ListUtils.valueList(mobile, code), 1);
			LOG("login_URL::"+url);
			login2Service(url);
		
			
		}
		private void login2Service(String url) {
			OkHttpUtils.get().url(url).build().execute(new StringCallback() {
				
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jo=new JSONObject(response);
						if("0".equals(jo.optString("ret"))){
							JSONObject data=jo.optJSONObject("data");
							String sig=data.optString("sig");
							// Every field is written before getResult fires, so the listener can
							// already read them from SPUtils; optString stores a missing field as
							// an empty string.
							SPUtils sputil=new SPUtils(mContext);
							sputil.setUsersig(sig);
							sputil.setExists(data.optString("is_exists"));
							sputil.setUserName(data.optString("username"));
							sputil.setHeadImagePath(data.optString("headimagepath"));
							sputil.setTelephone(data.optString("userphone"));
							sputil.setUID(data.optString("uid"));
							// The uid passed on is read again from data and is the same value just
							// stored.
							mIGetResult.getResult(data.optString("uid"));
						}else{
							mIGetResult.onError("", jo.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mIGetResult.onError( e.getMessage(),"");
					
				}
			});
			
		}
		
}
