/*
 * Fetches the teachers of one agency for a listener that must implement IGetUserList. getData
 * sends just agency_id and hands the parsed UserBean list to getUserList. getMoreData adds
 * page_index and a page_size of 10 and hands the result to getMoreUserList. Both paths set the
 * shared isNeedUID flag first and send any ret other than "0" to onError with the server's msg.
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

public class GetAgencyTeacherListPNet extends BasePNet
{
	Context          mContext;
	IGetUserList mIGetUserList;
	
	public GetAgencyTeacherListPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		// The cast throws ClassCastException here, before any request is made, if the caller does
		// not implement IGetUserList.
		mIGetUserList = (IGetUserList) iBase;
	}
	
	public void getData(String agency_id)
	{
		Contants.isNeedUID = true;
		String url = Contants.getUrl(Contants.AGENCY_TEACHER_LIST, mContext,
		        ListUtils.keyList("agency_id"), ListUtils.valueList(agency_id), 1);
		LOG("ag_tea_url:" + url);
		// Log.e writes the full URL, with every query parameter, to the device log under the tag
		// TAG.
		Log.e("TAG", "ag_tea_url:" + url);
		getDataFromNet(url);
	}
	
	private void getDataFromNet(String url)
	{
		OkHttpUtils.get().url(url).build().execute(new StringCallback()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					LOG("ag_tea_json:" + response);
					JSONObject json = new JSONObject(response);
					if ("0".equals(json.optString("ret")))
					{
						JSONArray array = json.optJSONArray("data");
						Gson gson = new Gson();
						List<UserBean> list = new ArrayList<>();
						// An empty data array leaves the empty ArrayList above in place, so
						// getUserList gets an empty list rather than null.
						if (array.length() > 0)
						{
							// Gson fills UserBean objects from the array text; the TypeToken
							// subclass carries the List<UserBean> element type that erasure would
							// otherwise drop.
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<UserBean>>() {}.getType());
						}
						mIGetUserList.getUserList(list);
					}
					else
					{
						mIGetUserList.onError("", json.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e)
			{
				mIGetUserList.onError(e.getMessage(), "");
			}
		});
	}
	
	public void getMoreData(String agency_id, String page_index)
	{
		Contants.isNeedUID = true;
		// Example: getMoreData("4", "3") sends agency_id=4, page_index=3 and page_size=10, with
		// keys and values in matching order.
		String url = Contants.getUrl(Contants.AGENCY_TEACHER_LIST, mContext, ListUtils
		        .keyList("agency_id", "page_index", "page_size"), ListUtils
		        .valueList(agency_id, page_index, "10"), 1);
		LOG("agency_teacher_url::" + url);
		getMoreDataFromNet(url);
	}
	
	private void getMoreDataFromNet(String url)
	{
		OkHttpUtils.get().url(url).build().execute(new StringCallback()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					LOG("agency_teacher_json::" + response);
					JSONObject json = new JSONObject(response);
					if ("0".equals(json.optString("ret")))
					{
						JSONArray array = json.optJSONArray("data");
						Gson gson = new Gson();
						List<UserBean> list = new ArrayList<>();
						if (array.length() > 0)
						{
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<UserBean>>() {}.getType());
						}
						mIGetUserList.getMoreUserList(list);
					}
					else
					{
						mIGetUserList.onError("", json.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e)
			{
				mIGetUserList.onError(e.getMessage(), "");
			}
		});
	}
}
