/*
 * Sends a follow request for another user in a given category and reports the result to a listener
 * that must implement ISuccess. getData builds the URL with to_uid and category, and
 * sendData2Service issues the GET. A ret of "0" in the reply calls onSuccess(true), and any other
 * value calls onError with the server message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusPNet extends BasePNet
{
	Context  mContext;
	ISuccess mISuccess;
	
	public FocusPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		mISuccess = (ISuccess) iBase;
	}
	
	public void getData(String to_uid, String category)
	{
		// isNeedUID is a static flag shared with the other request classes, so it is set here
		// before getUrl builds this URL.
		Contants.isNeedUID = true;
		String url = Contants.getUrl(Contants.FOCUS, mContext, ListUtils.keyList(
		        "to_uid", "category"), ListUtils.valueList(to_uid, category), 1);
		LOG("focus_url::" + url);
		Log.e("TAG", "focus_url::" + url);
		sendData2Service(url);
	}
	
	private void sendData2Service(String url)
	{
		OkHttpUtils.get().url(url).build().execute(new StringCallback()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					LOG("focus_json:" + response);
					Log.e("TAG", "focus_json:" + response);
					JSONObject json = new JSONObject(response);
					if ("0".equals(json.optString("ret")))
					{
						mISuccess.onSuccess(true);
					}
					else
					{
						mISuccess.onError("", json.optString("msg"));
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
				mISuccess.onError(e.getMessage(), "");
			}
		});
	}
}
