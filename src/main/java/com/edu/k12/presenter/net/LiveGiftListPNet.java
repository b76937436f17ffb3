/*
 * Fetches the gift list and a balance field for the current user and hands both to the view
 * through IGetGift. getData builds a GIFT_LIST URL and getDataFromNet sends an asynchronous GET.
 * The callback reads ret, data.study_score and data.list, turns the list into GiftBeans, and
 * passes any other ret to onError with the server msg.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.GiftBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetGift;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGiftListPNet extends BasePNet{
	Context mContext;
	/**
	 * This is the same object passed in as mIBase, cast once in the constructor, which throws
	 * ClassCastException if it does not implement IGetGift.
	 */
	IGetGift mIGetGift;
	public LiveGiftListPNet(Context context,IBase mIBase){
		super(context, mIBase);
		this.mContext=context;
		this.mIGetGift=(IGetGift)mIBase;
	}
	public void getData(){
		// This static flag is set before getUrl builds the URL and is not cleared here, so it
		// stays true for later requests built through Contants.
		Contants.isNeedUID=true;
		String url=Contants.getUrl(Contants.GIFT_LIST,mContext,null, null,1);
		Log.d("TAG", "gift_list_url::"+url);
		getDataFromNet(url);
	}
	private void getDataFromNet(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObj=new JSONObject(response);
					if("0".equals( jsonObj.optString("ret"))){
						JSONObject jsonData=jsonObj.optJSONObject("data");
						String balance=jsonData.optString("study_score");//档期余额
						Gson gson=new Gson();
						List<GiftBean> giftList=new ArrayList<GiftBean>();
						JSONArray array=jsonData.optJSONArray("list");
						// An empty list skips Gson and the view gets the new empty ArrayList;
						// balance is passed as a string, which optString makes empty when
						// study_score is absent.
						if(array.length()>0){
							giftList=gson.fromJson(array.toString(),  new TypeToken<List<GiftBean>>(){}.getType());
						}
						mIGetGift.getGiftList(giftList,balance);
						
					}else{
						mIGetGift.onError("", jsonObj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIGetGift.onError(e.getMessage(),"");
				
			}
		});
		
	}

}
