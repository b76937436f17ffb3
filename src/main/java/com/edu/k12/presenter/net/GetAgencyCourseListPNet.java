/*
 * Fetches the courses of one agency for a listener that must implement IGetServiceList. getData
 * sends only agency_id and delivers the parsed CourseLiveBean list through getList. getMoreData
 * adds page_index and a page_size of 10 and delivers through getMoreList, so the caller can
 * append. Both set the shared isNeedUID flag before building the URL, and both turn ret "0" into a
 * list and send any other ret to onError with the server message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetServiceList;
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

public class GetAgencyCourseListPNet extends BasePNet
{
	Context           mContext;
	IGetServiceList mIGetServiceList;
	
	public GetAgencyCourseListPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		mIGetServiceList = (IGetServiceList) iBase;
	}
	
	public void getData(String agency_id)
	{
		Contants.isNeedUID = true;
		String url = Contants.getUrl(Contants.AGENCY_COURSE_LIST, mContext, ListUtils
		        .keyList("agency_id"), ListUtils.valueList(agency_id), 1);
		Log.e("TAG", "course_list_url:" + url);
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
					JSONObject json = new JSONObject(response);
					// optString returns an empty string when ret is absent, so such a reply takes
					// the error branch.
					if ("0".equals(json.optString("ret")))
					{
						JSONArray array = json.optJSONArray("data");
						Gson gson = new Gson();
						List<CourseLiveBean> list = new ArrayList<>();
						// With an empty data array, the listener still gets a list: the empty one
						// created just above.
						if (array.length() > 0)
						{
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<CourseLiveBean>>() {}.getType());
						}
						mIGetServiceList.getList(list);
					}
					else
					{
						mIGetServiceList.onError("", json.optString("msg"));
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
				// A request that fails in transport reports the exception message first and an
				// empty server message second.
				mIGetServiceList.onError(e.getMessage(), "");
			}
		});
	}
	
	/**
	 * page_index is passed through as a string without checks; for example, getMoreData("7", "2")
	 * sends agency_id=7, page_index=2 and page_size=10.
	 */
	public void getMoreData(String agency_id, String page_index)
	{
		Contants.isNeedUID = true;
		String url = Contants.getUrl(Contants.AGENCY_COURSE_LIST, mContext, ListUtils.keyList(
		        "agency_id", "page_index", "page_size"), ListUtils.valueList(agency_id,
		        page_index, "10"), 1);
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
					JSONObject json = new JSONObject(response);
					if ("0".equals(json.optString("ret")))
					{
						JSONArray array = json.optJSONArray("data");
						Gson gson = new Gson();
						List<CourseLiveBean> list = new ArrayList<>();
						if (array.length() > 0)
						{
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<CourseLiveBean>>() {}.getType());
						}
						mIGetServiceList.getMoreList(list);
					}
					else
					{
						mIGetServiceList.onError("", json.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					// Parse errors are only printed, so no callback reaches the listener.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e)
			{
				mIGetServiceList.onError(e.getMessage(), "");
			}
		});
	}
}
