/*
 * Reads the current viewer count of one live stream: getData sends live_id to ONLINE_COUNT, and
 * the callback takes "data.online_count" as text and passes it to IGetOnLineNum.getOnlineNum as an
 * Integer.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetOnLineNum;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据直播id ，获取当前在线人数
 */
public class GetOnlineNumPNet extends BasePNet{

	Context mContext;
	IGetOnLineNum mIGetOnLineNum;
	public GetOnlineNumPNet(Context context, IBase iBase) {
		super(context, iBase);
		this.mContext = context;
		this.mIGetOnLineNum = (IGetOnLineNum) iBase;
	}
	public void getData(String live_id){
		
		String url = Contants.getUrl(Contants.ONLINE_COUNT, mContext,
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

						JSONObject obj = json.optJSONObject("data");
						
						String num = obj.optString("online_count");
						
						// A count of "37" becomes 37; a missing count ("" from optString) makes
						// Integer.valueOf throw NumberFormatException, which the JSONException
						// handler below does not catch.
						mIGetOnLineNum.getOnlineNum(Integer.valueOf(num));
						
					}else {
						mIGetOnLineNum.onError("", json.optString("msg"));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// Transport failures report the exception message with an empty server message.
				mIGetOnLineNum.onError(e.getMessage(), "");
				
			}
		});
	}
	
}
