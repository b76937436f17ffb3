/*
 * Submits an order for a diamonds package and hands the resulting OrderBean to IPay.pay. getData
 * passes diamonds_id to the literal mobile/order/submit? path. The asynchronous GET callback logs
 * the raw body before parsing it.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.OrderBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IPay;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MasonryGetOrderNoPNet extends BasePNet {
	
	Context mContext;
	IPay mIPay;
	public MasonryGetOrderNoPNet(Context context, IBase mIBase) {
		super(context, mIBase);
		this.mContext=context;
		this.mIPay=(IPay)mIBase;
	}
	public void getData(String diamonds_id) {
		// The path is a string literal rather than a Contants field, and it carries its own
		// trailing question mark.
		String url=Contants.getUrl("mobile/order/submit?", mContext,ListUtils.keyList("diamonds_id"),ListUtils.valueList(diamonds_id), 1);
		getDataFromNet(url);
	}
	private void getDataFromNet(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					Log.d("TAG", "json::"+response);
					JSONObject jo=new JSONObject(response);
					if("0".equals(jo.optString("ret"))){
					JSONObject data=jo.optJSONObject("data");
					Gson gson=new Gson();
					// When data is missing, the view still gets pay(true, ...) with a
					// default-constructed OrderBean, so success here does not mean the order
					// fields are filled.
					OrderBean ob=new OrderBean();
					if(data!=null){
						ob=gson.fromJson(data.toString(), new TypeToken<OrderBean>(){}.getType());
					}
			         		mIPay.pay(true, ob);
			           
			           
					}else{
						// Any ret other than "0" reports the server msg, and pay is not called.
						mIPay.onError("", jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIPay.onError(e.getMessage(),"");
			}
		});
		
	}

}
