/*
 * Sends a teacher's agency details to the ADD_TEACHER endpoint and reports the outcome to an
 * ISuccess view. The details are the agency, position, start and end time, description and id.
 * post puts the whole request into the URL query and sends it as a GET. A reply with ret "0" calls
 * onSuccess(true), and anything else passes the server message to onError.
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

public class AddAgencyPNet extends BasePNet {
	
	Context mContext;
	ISuccess mISuccess;

	public AddAgencyPNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		mISuccess = (ISuccess) mIBase;
	}

	public void post(String agency_id, String position, String startTime, String endTime, String intro, String id) {
		
		// The shared static flag is set just before the URL is built, since other presenters
		// change it too.
		Contants.isNeedUID = true;
		// intro goes out under the key desc. The key and value lists are matched by position, so
		// their order must stay the same.
		String url = Contants.getUrl(Contants.ADD_TEACHER, mContext, ListUtils.keyList("agency_id","position","start_time","end_time","desc","id"), ListUtils.valueList(agency_id, position, startTime, endTime, intro, id), 1);
		Log.e("TAG", "url::" + url);
		postData2Service(url, agency_id, position, startTime, endTime, intro);
	}
	
	/**
	 * The field arguments are only logged here; the URL already carries them.
	 */
	private void postData2Service (String url,String agency_id, String position, String startTime, String endTime, String intro) {
		
		Log.d("TAG", "ag_id:" + agency_id + " pos::" + position + " start::" + startTime + " end::" + endTime + " intro::" + intro);
		
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						mISuccess.onSuccess(true);
					} else {
						mISuccess.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// A network failure puts the exception message in the first argument of onError.
				mISuccess.onError(e.getMessage(), "");
				Log.d("TAG", "msg::" + e.getMessage());
			}
		});
		
	}
}
