/*
 * Sends the request that leaves a live session and reports the outcome to the listener passed in
 * as IBase, which must also implement ISuccess. exitRoom picks the endpoint and builds the URL,
 * then hands it to exitRoomFromService, whose callback turns the JSON reply into onSuccess(true)
 * or onError.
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

public class ExitRoomPNet extends BasePNet
{
	Context  mContext;
	ISuccess mISuccess;
	
	public ExitRoomPNet(Context context, IBase iBase)
	{
		super(context, iBase);
		mContext = context;
		// The cast throws ClassCastException at construction if the caller does not implement
		// ISuccess.
		mISuccess = (ISuccess) iBase;
	}
	
	public void exitRoom(String live_id, boolean is_b_user)
	{
		Contants.isNeedUID = true;
		String url = "";
		// B users go to EXIT_LIVE and all others to EXIT_ROOM, and both send the same single
		// live_id parameter.
		if (is_b_user == true)
		{
			url = Contants.getUrl(Contants.EXIT_LIVE, mContext, ListUtils
			        .keyList("live_id"), ListUtils.valueList(live_id), 1);
		}
		else
		{
			url = Contants.getUrl(Contants.EXIT_ROOM, mContext, ListUtils
			        .keyList("live_id"), ListUtils.valueList(live_id), 1);
		}
		Log.d("TAG", "exit::" + url);
		exitRoomFromService(url);
	}
	
	private void exitRoomFromService(String url)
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
