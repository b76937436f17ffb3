/*
 * Fetches the gift list of a live session and reports it to an IGetGift view. getData asks for the
 * first page by live_id alone and delivers the result through getGiftList. getMoreData asks for a
 * given page of 10 and delivers through getMoreGiftList, so the view can tell a first load from a
 * further page. Both replies are parsed the same way, and ret "0" means success.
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
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVGiftListPNet extends BasePNet {
	
	Context mContext;
	IGetGift mIGetGift;
	
	public AVGiftListPNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		// The callback must implement IGetGift, or this cast throws when the presenter is created.
		mIGetGift = (IGetGift) mIBase;
	}
	
	public void getData(String live_id) {
		
		// The first page uses the server's default page size; getMoreData asks for pages of 10.
		String url = Contants.getUrl(Contants.AV_GIFT_LIST, mContext, ListUtils.keyList("live_id"), ListUtils.valueList(live_id), 1);
		Log.d("TAG", "url:::::" + url);
		getDataFromNet(url);
	}

	private void getDataFromNet(String url) {
		
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						
						List<GiftBean> list = new ArrayList<GiftBean>();
						Gson g = new Gson();
						JSONArray array = object.optJSONArray("data");
						// optJSONArray gives null when "data" is missing; a missing or empty array
						// keeps the empty list.
						if (array != null && array.length() > 0) {
							list = g.fromJson(array.toString(), new TypeToken<List<GiftBean>>(){}.getType());
						}
						mIGetGift.getGiftList(list, "");
						
					} else {
						// A server refusal puts the reply's msg in the second argument and leaves
						// the first empty; a network failure below does the reverse, so the view
						// can tell the two apart.
						mIGetGift.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					// A reply that isn't valid JSON is only printed, and the view gets no call.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				mIGetGift.onError(e.getMessage(), "");
			}
		});
	}

	public void getMoreData(int page_index, String live_id) {
		// page_index becomes a string by concatenation; for page_index 3 the query carries
		// live_id, page_size 10 and page_index 3.
		String url = Contants.getUrl(Contants.AV_GIFT_LIST, mContext, ListUtils.keyList("live_id", "page_size","page_index"), ListUtils.valueList(live_id,"10",page_index+""), 1);
		Log.d("TAG", "url:::::" + url);
		getMoreDataFromNet(url);
	}
	/*
	 * 加载更多
	 *  */
	private void getMoreDataFromNet(String url) {

		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onResponse(String response) {

				try {
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {

						List<GiftBean> list = new ArrayList<GiftBean>();
						Gson g = new Gson();
						JSONArray array = object.optJSONArray("data");
						if (array != null && array.length() > 0) {
							list = g.fromJson(array.toString(), new TypeToken<List<GiftBean>>(){}.getType());
						}
						// Parsed the same way as the first page, but delivered through
						// getMoreGiftList.
						mIGetGift.getMoreGiftList(list, "");

					} else {
						mIGetGift.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				mIGetGift.onError(e.getMessage(), "");
			}
		});
			}
}
