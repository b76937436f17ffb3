/*
 * Fetches a service order summary before payment. getData sends agency_service_id to
 * "mobile/service/order/cat?", and the callback reads four text fields from "data" plus an
 * optional teacher_info object. All five values are passed together to IGetInfoBeforPay.getInfo.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetInfoBeforPay;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务 获取订单信息
 */
public class GetInfoBeforPayPNet extends BasePNet{

	Context mContext;
	IGetInfoBeforPay mIGetInfoBeforPay;
	public GetInfoBeforPayPNet(Context context, IBase iBase) {
		super(context, iBase);
		this.mContext = context;
		this.mIGetInfoBeforPay = (IGetInfoBeforPay) iBase;
	}
	public void getData(String agency_service_id){
		
		String url = Contants.getUrl("mobile/service/order/cat?", mContext,
				ListUtils.keyList("agency_service_id"),
				ListUtils.valueList(agency_service_id),
				1);
		
		Log.d("TAG","detail_url:::"+url);
		getDataFromNet(url);
		
	}
	private void getDataFromNet(String url){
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
						// optString returns "" for any missing key, so an absent total_amount,
						// name, status_text or type_text reaches getInfo as an empty string rather
						// than null.
						String total_amount = obj.optString("total_amount");
						String name = obj.optString("name");
						String status_text = obj.optString("status_text");
						String type_text = obj.optString("type_text");
						JSONObject ob = obj.optJSONObject("teacher_info");
						Gson g = new Gson();
						// When teacher_info is missing, this UserBean built with two empty strings
						// is passed on, so getInfo never receives a null teacher.
						UserBean ub = new UserBean("","");
						if (ob != null) {
							
							// A present teacher_info object is mapped field by field onto a
							// UserBean by Gson.
							ub = g.fromJson(ob.toString(), new TypeToken<UserBean>(){}.getType());
						}
						
						mIGetInfoBeforPay.getInfo(total_amount, name, status_text, type_text, ub);
						
					}else {
						mIGetInfoBeforPay.onError("", json.optString("msg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIGetInfoBeforPay.onError(e.getMessage(), "");
			}
		});
		
	}
}
