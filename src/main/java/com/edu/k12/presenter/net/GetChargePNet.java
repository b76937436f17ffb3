/*
 * Requests a payment charge for an order: getCharge signs the five order fields and builds the pay
 * URL with that signature, then getChargeFromNet posts the same fields as form parameters. The raw
 * response goes to IGetCharge.getCharge, or to onError when the server reports ret "1" or the body
 * is too short.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetCharge;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChargePNet extends BasePNet{

	Context mContext;
	IGetCharge mIGetCharge;
	public GetChargePNet(Context context, IBase iBase) {
		super(context, iBase);
		this.mContext = context;
		this.mIGetCharge = (IGetCharge) iBase;
	} 
	/**
	 * 获取服务 订单的charge
	 */ 
	public void getCharge(String no,String client_ip,String channel,String amount,String body){
		LOG("NO:"+no+" chan::"+channel+" amount:"+amount+" body::"+body);
		// The signature covers the same keys and values, in the same order, that the POST body
		// sends below, so a change to one must be made to the other.
		String sign = Contants.getSign(mContext,
				ListUtils.keyList("order_no","client_ip","channel","amount","body"),
				ListUtils.valueList(no,client_ip,channel,amount,body),2);
		String url = Contants.getPostUrl("mobile/order/pay?") + Contants.FIELDS
				+ "&sign=" + sign;
		getChargeFromNet(url,no,client_ip,channel,amount,body);
	}
	private void getChargeFromNet(String url,String no,String client_ip,String channel,String amount,String body) {
		OkHttpUtils.post()//
		.addParams("order_no", no)//
		.addParams("client_ip", client_ip)//
		.addParams("channel", channel)//
		.addParams("amount", amount)//
		.addParams("body", body)//
		.url(url)//
		.build()//
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				LOG("charge_json:::"+response);
				
				// A body that is not JSON is only logged here and then falls through to the length
				// check.
				try{
					JSONObject j = new JSONObject(response);
					// A "ret" of "1" reports the server message and ends here, so the error body
					// is never passed on as a charge.
					if ("1".equals(j.optString("ret"))) {
						mIGetCharge.onError("", j.optString("msg"));
						return;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				// Any other body, including one with ret "0", is forwarded as the raw string; a
				// body such as "{}" (2 characters) fails this check and yields the fixed failure
				// message.
				if (response.length() > 10) {
					mIGetCharge.getCharge(response);
				}else {
					mIGetCharge.onError("", "获取charge失败");
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// Transport failures pass the exception message first and leave the second
				// argument empty, the reverse of the server-error calls above.
				mIGetCharge.onError(e.getMessage(), "");
			}
		});
	}
}
