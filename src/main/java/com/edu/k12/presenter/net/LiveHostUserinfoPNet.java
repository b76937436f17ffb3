/*
 * Looks up users by a mobile string and delivers them through IGetUserList.getMoreUserList.
 * getData puts phone_str under the mobile_str key of a PHONE_USERINFO URL and logs the URL. The
 * asynchronous GET response is judged by its ret field: on "0" the data array is mapped to
 * UserBeans, and any other ret goes to onError with the server msg.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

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

public class LiveHostUserinfoPNet extends BasePNet {
public  LiveHostUserinfoPNet(Context context,IBase mIBase){
	super(context, mIBase);
	this.mContext=context;
	// mIBase must implement IGetUserList or this cast throws; both fields are assigned only after
	// super returns.
	this.mIGetUserList=(IGetUserList)mIBase;
}
Context mContext;
IGetUserList mIGetUserList;
public void getData(String phone_str){
	String url=Contants.getUrl(Contants.PHONE_USERINFO, mContext, ListUtils.keyList("mobile_str"), ListUtils.valueList(phone_str), 1);
	 Log.d("TAG", "phone_str_url::"+url);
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
					 // A zero-length data array leaves userList as the new empty list instead of
					 // calling Gson, so the view always gets a list.
					 if(array.length()>0){
						 userList=gson.fromJson(array.toString(), new TypeToken<List<UserBean>>(){}.getType());
					 }
					mIGetUserList.getMoreUserList(userList);
				 }else{
					 mIGetUserList.onError("", jo.optString("msg"));
				 }
			} catch (JSONException e) {
				// A body that is not valid JSON is only printed here, and the view receives no
				// callback for that request.
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onError(Request request, Exception e) {
			mIGetUserList.onError(e.getMessage(), "");
			
		}
	});
}
}
