/*
 * Loads the agency list for a listener that must implement IAgencyList. getData fetches the list
 * without paging keys and delivers it through getAgencyList, while updateData asks for a given
 * page of 12 and delivers it through getMoreAgencyList, so a screen can fill its list first and
 * append later pages. Both paths parse the reply the same way, and on a server error they show the
 * message as a long toast before calling onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.imp.IBase;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousAgencyPNet extends BasePNet
{
	Context      mContext;
	IAgencyList mIAgencyList;
	
	public FamousAgencyPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		mIAgencyList = (IAgencyList) iBase;
	}
	
	public void getData()
	{
		String url = Contants.getUrl(Contants.AGENCY_LIST, mContext, null, null, 1);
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
						List<AgencyBean> list = new ArrayList<>();
						// When data is an empty array, the list stays the empty ArrayList created
						// above, so the listener gets an empty list rather than null.
						if (array.length() > 0)
						{
							// The anonymous TypeToken subclass keeps the AgencyBean element type
							// at runtime, so Gson can build a typed list.
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<AgencyBean>>() {}.getType());
						}
						mIAgencyList.getAgencyList(list);
					}
					else
					{
						ToastUtils.showLong(mContext, json.optString("msg"));
						mIAgencyList.onError("", json.optString("msg"));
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
				mIAgencyList.onError(e.getMessage(), "");
			}
		});
	}
	
	public void updateData(int page_index)
	{
		// Example: updateData(3) sends page_size=12 and page_index=3, with keys and values listed
		// in matching order.
		String url = Contants.getUrl(Contants.AGENCY_LIST, mContext,
		        ListUtils.keyList("page_size", "page_index"),
		        ListUtils.valueList("12", page_index + ""), 1);
		updateDataFromNet(url);
	}
	
	private void updateDataFromNet(String url)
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
						List<AgencyBean> list = new ArrayList<>();
						if (array.length() > 0)
						{
							list = gson.fromJson(array.toString(),
							        new TypeToken<List<AgencyBean>>() {}.getType());
						}
						mIAgencyList.getMoreAgencyList(list);
					}
					else
					{
						ToastUtils.showLong(mContext, json.optString("msg"));
						mIAgencyList.onError("", json.optString("msg"));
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
				mIAgencyList.onError(e.getMessage(), "");
			}
		});
	}
}
