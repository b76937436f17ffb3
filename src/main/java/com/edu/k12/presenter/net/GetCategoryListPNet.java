/*
 * Loads one category's screen data for a listener that must implement ICategoryList. getData sends
 * category_id, course_id and role with page 1 of 20. It expects data to hold two arrays: course,
 * parsed into CategoryBean items, and list, parsed into CourseLiveBean items, and both go to
 * getCategoryList. getMoreData sends the same filters with a page given by the caller, parses only
 * list and hands it to getMoreCategoryList for appending. Any ret other than "0" goes to onError
 * with the server message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICategoryList;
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

public class GetCategoryListPNet extends BasePNet
{
	Context            mContext;
	ICategoryList mICategoryList;
	
	public GetCategoryListPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		mICategoryList = (ICategoryList) iBase;
	}
	
	public void getData(String category_id, String course_id, String role)
	{
		// The five keys line up with the five values by position; for example, getData("5", "9",
		// "1") requests category_id=5, course_id=9, role=1, page_index=1 and page_size=20.
		String url = Contants.getUrl(Contants.CATEGORY_LIST, mContext, ListUtils.keyList(
		        "category_id", "course_id", "role", "page_index", "page_size"),
		        ListUtils.valueList(category_id, course_id, role, "1", "20"), 1);
		Log.d("TAG", "url:1:=:0:" + url);
		Log.e("TAG", "url:1:=:0:" + url);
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
						// Here data is an object, not an array as in the other list requests, and
						// the two arrays below are read from it.
						JSONObject obj = json.optJSONObject("data");
						// One Gson instance is reused for both arrays in this reply.
						Gson gson = new Gson();
						JSONArray categoryArray = obj.optJSONArray("course");
						List<CategoryBean> cateList = new ArrayList<>();
						// A missing array (optJSONArray gives null) yields an empty list, as an
						// empty array does.
						if (categoryArray != null && categoryArray.length() > 0)
						{
							cateList = gson.fromJson(categoryArray.toString(),
							        new TypeToken<List<CategoryBean>>() {}.getType());
						}
						JSONArray liveArray = obj.optJSONArray("list");
						List<CourseLiveBean> liveList = new ArrayList<>();
						if (liveArray != null && liveArray.length() > 0)
						{
							liveList = gson.fromJson(liveArray.toString(),
							        new TypeToken<List<CourseLiveBean>>() {}.getType());
						}
						// Both lists are delivered together in one call, so the listener gets
						// categories and live items in step.
						mICategoryList.getCategoryList(cateList, liveList);
					}
					else
					{
						mICategoryList.onError("", json.optString("msg"));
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
				// On a transport failure the exception message goes first and the server message
				// is empty.
				mICategoryList.onError(e.getMessage(), "");
			}
		});
	}
	
	public void getMoreData(int page_index, String category_id, String course_id,
	        String role)
	{
		// Example: getMoreData(2, "5", "9", "1") sends the same filters as getData with
		// page_index=2 and page_size=20.
		String url = Contants.getUrl(Contants.CATEGORY_LIST, mContext, ListUtils.keyList(
		        "category_id", "course_id", "role", "page_index", "page_size"),
		        ListUtils.valueList(category_id, course_id, role, page_index + "", "20"),
		        1);
		Log.d("TAG", "url99::=::" + url);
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
						JSONObject obj = json.optJSONObject("data");
						Gson gson = new Gson();
						// Only the list array is read here, so any course array in a later page is
						// ignored.
						JSONArray liveArray = obj.optJSONArray("list");
						List<CourseLiveBean> liveList = new ArrayList<>();
						if (liveArray != null && liveArray.length() > 0)
						{
							liveList = gson.fromJson(liveArray.toString(),
							        new TypeToken<List<CourseLiveBean>>() {}.getType());
						}
						mICategoryList.getMoreCategoryList(liveList);
					}
					else
					{
						mICategoryList.onError("", json.optString("msg"));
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
				mICategoryList.onError(e.getMessage(), "");
			}
		});
	}
}
