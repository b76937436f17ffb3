/*
 * Fetches the list of followed users for a listener that must implement ITarentoList. getData
 * always requests page 1 with 20 items and delivers them through getTarentoList, while getMoreData
 * requests a page given by the caller with 10 items and delivers them through getMoreTarentoList
 * for appending. Each reply is checked for ret "0" and its data array is turned into TarentoBean
 * objects with Gson; any other ret goes to onError with the server message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.TarentoBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ITarentoList;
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

public class FollowingPNet extends BasePNet
{
	Context         mContext;
	ITarentoList mITarentoList;
	
	public FollowingPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		mITarentoList = (ITarentoList) iBase;
	}
	
	public void getData()
	{
		Contants.isNeedUID = true;
		String url = Contants.getUrl(Contants.FOLLOWING, mContext, ListUtils
		        .keyList("page_index", "page_size"), ListUtils.valueList("1", "20"), 1);
		LOG("following_url::" + url);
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
					if ("0".equals(json.optString("ret")))
					{
						JSONArray array = json.optJSONArray("data");
						Gson gson = new Gson();
						List<TarentoBean> list = new ArrayList<>();
						// An empty data array leaves the new empty ArrayList in place, so
						// getTarentoList receives an empty list, not null.
						if (array.length() > 0)
						{
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<TarentoBean>>() {}.getType());
						}
						mITarentoList.getTarentoList(list);
					}
					else
					{
						mITarentoList.onError("", json.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					// Malformed JSON is only printed, so the listener hears nothing back for that
					// request.
					e.printStackTrace();
				}
			}
			
			// A transport failure passes the exception message as the first argument and an empty
			// second one, the reverse of the server-error call above.
			@Override
			public void onError(Request request, Exception e)
			{
				mITarentoList.onError(e.getMessage(), "");
			}
		});
	}
	
	public void getMoreData(int page_index)
	{
		// Example: getMoreData(3) sends page_index=3 and page_size=10, a smaller page size than
		// the 20 used by getData.
		String url = Contants.getUrl(Contants.FOLLOWING, mContext, ListUtils
		        .keyList("page_index", "page_size"), ListUtils.valueList(
		        page_index + "", "10"), 1);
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
						List<TarentoBean> list = new ArrayList<>();
						if (array.length() > 0)
						{
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<TarentoBean>>() {}.getType());
						}
						mITarentoList.getMoreTarentoList(list);
					}
					else
					{
						mITarentoList.onError("", json.optString("msg"));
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
				mITarentoList.onError(e.getMessage(), "");
			}
		});
	}
}
