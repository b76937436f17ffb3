/*
 * Loads live-stream lists 20 at a time. getData fetches page 1 from MAIN_RECOMMAND and hands it to
 * getLiveList, while getMoreData fetches the given page from FOCUS_LIVE_LIST and hands it to
 * getMoreLiveList. Both set the shared Contants.isNeedUID flag before building their URLs, and
 * both parse "data" into LiveBean objects with Gson.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetFocusLiveList;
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
 * 获取关注直播列表
 */
public class GetFocusLiveListPNet extends BasePNet{

	Context mContext;
	IGetFocusLiveList mIGetFocusLiveList;
	public GetFocusLiveListPNet(Context context, IBase iBase) {
		super(context, iBase);
		this.mContext = context;
		this.mIGetFocusLiveList = (IGetFocusLiveList) iBase;
	}
	public void getData(){
		// This sets the shared static flag that Contants.getUrl reads, and it is never
		// reset here, so later requests also see true.
		Contants.isNeedUID = true;
		// The first page is requested from MAIN_RECOMMAND, not from the FOCUS_LIVE_LIST endpoint
		// that getMoreData uses.
		String url = Contants.getUrl(Contants.MAIN_RECOMMAND, mContext,
				ListUtils.keyList("page_size","page_index"),
				ListUtils.valueList("20","1"),
				1);
		LOG("focus_url:"+url);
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
					JSONObject j = new JSONObject(response);
					
					if ("0".equals(j.optString("ret"))) {
						JSONArray array = j.optJSONArray("data");
						Gson g = new Gson();
						List<LiveBean> list
						= new ArrayList<LiveBean>();
						// An empty "data" array yields an empty list, which is still delivered
						// through getLiveList.
						if (array.length() > 0) {
							list = g.fromJson(array.toString(), new TypeToken<List<LiveBean>>(){}.getType());
						}
						
						mIGetFocusLiveList.getLiveList(list);
					}else {
						mIGetFocusLiveList.onError("", j.optString("msg"));
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIGetFocusLiveList.onError(e.getMessage(), "");
			}
		});
	}
	/**
	 * page_index is turned into text for the query, so getMoreData(3) sends page_size "20" and
	 * page_index "3".
	 */
	public void getMoreData(int page_index){
		// The flag is set again before each request, so each URL build sees true no matter what
		// other code did to the flag in between.
		Contants.isNeedUID = true;
		String url = Contants.getUrl(Contants.FOCUS_LIVE_LIST, mContext,
				ListUtils.keyList("page_size","page_index"),
				ListUtils.valueList("20",page_index+""),
				1);
		
		Log.e("TAG","more_focus_url::"+url);
		getMoreDataFromNet(url);
	}
	private void getMoreDataFromNet(String url){
		OkHttpUtils.get()//
		.url(url)//
		.build()//
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try{
					JSONObject j = new JSONObject(response);
					
					if ("0".equals(j.optString("ret"))) {
						JSONArray array = j.optJSONArray("data");
						Gson g = new Gson();
						List<LiveBean> list
						= new ArrayList<LiveBean>();
						if (array.length() > 0) {
							list = g.fromJson(array.toString(), new TypeToken<List<LiveBean>>(){}.getType());
						}
						
						// Later pages arrive through getMoreLiveList, kept apart from first-page
						// results that arrive through getLiveList.
						mIGetFocusLiveList.getMoreLiveList(list);
					}else {
						mIGetFocusLiveList.onError("", j.optString("msg"));
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIGetFocusLiveList.onError(e.getMessage(), "");
			}
		});
	}
}
