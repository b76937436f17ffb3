/*
 * Runs the same PHONE_USERINFO lookup as the host variant, but sends results to
 * IGetUserList.getUserList and does not log the URL. getData keys phone_str as mobile_str. The
 * asynchronous callback maps ret "0" to a UserBean list and passes any other ret to onError with
 * the server msg.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetUserList;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePhoneUserinfoPNet extends BasePNet {
public  LivePhoneUserinfoPNet(Context context,IBase mIBase){
	super(context, mIBase);
	this.mContext=context;
	this.mIGetUserList=(IGetUserList)mIBase;
}
Context mContext;
IGetUserList mIGetUserList;
public void getData(String phone_str){
	String url=Contants.getUrl(Contants.PHONE_USERINFO, mContext, ListUtils.keyList("mobile_str"), ListUtils.valueList(phone_str), 1);
	getDataFromNet(url);
}
private void getDataFromNet(String url) {
	OkHttpUtils.get().url(url).build().execute(new StringCallback() {
		
		@Override
		public void onResponse(String response) {
			try {
				 JSONObject jo=new JSONObject(response);
				 if("0".equals(jo.optString("ret"))){
					 JSONArray  array=jo.optJSONArray("data");
					 List<UserBean> userList=new ArrayList<UserBean>();
					 Gson gson=new Gson();
					 // Zero elements skip Gson, so the callback always receives a list, which may
					 // be empty.
					 if(array.length()>0){
						 userList=gson.fromJson(array.toString(), new TypeToken<List<UserBean>>(){}.getType());
					 }
					mIGetUserList.getUserList(userList);
				 }else{
					 mIGetUserList.onError("", jo.optString("msg"));
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onError(Request request, Exception e) {
			// Transport failures fill the first onError argument with the exception message, while
			// server errors fill the second with msg.
			mIGetUserList.onError(e.getMessage(), "");
			
		}
	});
}
}
