/*
 * Fetches the first 20 live sessions of one agency and passes them to an IPersonalHomePage view.
 * Unlike the other replies here, the list sits in data.lives rather than directly under data. A
 * server refusal sends its message to onError in the second argument. A network failure sends the
 * exception message in the first argument.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IPersonalHomePage;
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
 * 获取机构的直播列表
 */
public class AgencyLiveListPNet extends BasePNet {
	
	Context mContext;
	IPersonalHomePage mIPersonalHomePage;
	
	public AgencyLiveListPNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		mIPersonalHomePage = (IPersonalHomePage) mIBase;
	}

	public void getData(String agency_id) {
		
		// The path is written out here instead of taken from Contants. The shared flag isn't set
		// here, so the URL is built with whatever value an earlier request left.
		String url = Contants.getUrl("mobile/agency/lives/?", mContext, ListUtils.keyList("agency_id","page_size","page_index"), ListUtils.valueList(agency_id,"20","1"), 1);
		Log.e("TAG", "homepage_live_url:" + url);
		getDataFromNet(url);
	}

	private void getDataFromNet(String url) {

		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						// Reads the lives array inside the data object; this two-level lookup must
						// match how the reply is nested.
						JSONArray array = object.optJSONObject("data").optJSONArray("lives");
						Gson g = new Gson();
						List<LiveBean> list = new ArrayList<LiveBean>();
						// An empty array keeps the empty list instead of calling Gson.
						if (array.length() > 0) {
							list = g.fromJson(array.toString(), new TypeToken<List<LiveBean>>(){}.getType());
						}
						// Only the live list is loaded here, so the agency detail argument is null
						// on every call.
						mIPersonalHomePage.getAgencyDetail(null, list);
					} else {
						mIPersonalHomePage.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIPersonalHomePage.onError(e.getMessage(), "");
			}
		});
		
	}

}
