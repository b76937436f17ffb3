/*
 * Fetches the first 20 agencies from the agency search endpoint and hands them to an IAgencyList
 * view. The reply's data array is read with Gson into AgencyBean objects, and an empty array gives
 * an empty list. A non-zero ret passes the server message to onError, and a network failure passes
 * the exception message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.imp.IBase;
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
 * 获取机构列表
 */
public class AgencyListPNet extends BasePNet {

	Context mContext;
	IAgencyList mIAgencyList;
	
	public AgencyListPNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		mIAgencyList = (IAgencyList) mIBase;
	}

	public void getData() {
		// Sets the shared static flag just before the URL is built.
		Contants.isNeedUID = true;
		// Page size and index are fixed, so this request only ever asks for the first 20 agencies.
		String url =Contants.getUrl(Contants.AGENCY_LIST_SEARCH, mContext, ListUtils.keyList("page_size","page_index"), ListUtils.valueList("20","1"), 1);
		Log.e("TAG", "agency_list_url:" + url);
		getDataFromNet(url);
	}

	private void getDataFromNet(String url) {

		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						JSONArray array = object.optJSONArray("data");
						List<AgencyBean> list = new ArrayList<AgencyBean>();
						Gson g = new Gson();
						// An empty array skips Gson, so the view gets an empty list, not null.
						if (array.length() >0) {
							list = g.fromJson(array.toString(), new TypeToken<List<AgencyBean>>(){}.getType());
						}
						mIAgencyList.getAgencyList(list);
					} else {
						mIAgencyList.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					// A reply that isn't valid JSON is only printed, and the view gets no call.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIAgencyList.onError(e.getMessage(), "");
			}
		});
		
	}

}
