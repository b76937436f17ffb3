/*
 * Gets the users currently watching one live stream. getData sends live_id to the GET_ONLINE_NUM
 * endpoint, and the callback parses the "data" array into UserBean objects. The list goes to
 * IGetUserList.getUserList; server and transport errors go to onError.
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

/**
 * 根据直播id 获取该直播在线用户信息
 */
public class GetOnLinePeoplePNet extends BasePNet{

	Context mContext;
	IGetUserList mIGetUserList;
	public GetOnLinePeoplePNet(Context context, IBase iBase) {
		super(context, iBase);
		this.mContext = context;
		this.mIGetUserList = (IGetUserList) iBase;
	}
	public void getData(String live_id){
		
		// Same endpoint that GetHeartingPNet calls without parameters; here live_id narrows the
		// query.
		String url = Contants.getUrl(Contants.GET_ONLINE_NUM, mContext,
				ListUtils.keyList("live_id"),
				ListUtils.valueList(live_id),
				1);
		
		getDataFromNet(url);
	}
	private void getDataFromNet(String url) {
		OkHttpUtils.get()//
		.url(url)//
		.build()//
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try{
					JSONObject json = new JSONObject(response);
					if ("0".equals(json.optString("ret"))) {
						List<UserBean> list
						= new ArrayList<UserBean>();
						Gson g = new Gson();
						
						JSONArray array = json.optJSONArray("data");
						
						// With an empty array, the empty ArrayList created above is delivered.
						if (array.length() > 0) {
							list = g.fromJson(array.toString(), 
									new TypeToken<List<UserBean>>(){}.getType());
						}
						
						mIGetUserList.getUserList(list);
						
					}else {
						mIGetUserList.onError("", json.optString("msg"));
						// Logs the server message after the view has already been told of the
						// error.
						Log.d("TAG","err::"+json.optString("msg"));
					}
				}catch(JSONException e){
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
