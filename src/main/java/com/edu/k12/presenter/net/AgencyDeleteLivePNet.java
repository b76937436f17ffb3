/*
 * Deletes an agency's live service on the server and reports the result to an ISuccess view. The
 * public deleteLive signs the agency, user and service ids, puts the signature in the URL and
 * passes the ids to the private overload. That overload sends the same three ids as form fields of
 * a POST. A reply with ret "0" calls onSuccess(true), and anything else reaches onError.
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

public class AgencyDeleteLivePNet extends BasePNet {
	
	Context mContext;
	ISuccess mISuccess;
	
	public AgencyDeleteLivePNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		mISuccess = (ISuccess) mIBase;
	}

	/**
	 * 删除我的直播
	 * @param agency_id : 机构id
	 * @param uid : 用户id
	 */
	public void deleteLive (final String agency_id, final String uid,String agency_service_id) {
		
		// Unlike the other requests shown here, this one clears the shared static flag before
		// signing.
		Contants.isNeedUID = false;
		// The signature covers the same three names and values that are later sent in the body, so
		// both lists must change together.
		String sign = Contants.getSign(mContext, ListUtils.keyList("agency_id","uid","agency_service_id"), ListUtils.valueList(agency_id, uid,agency_service_id), 2);
		// The signature rides in the query string after the fixed FIELDS part, while the ids go in
		// the form body.
		String url = Contants.getPostUrl(Contants.AGENCY_LIVE_DELETE) + Contants.FIELDS + "&sign=" + sign;
		Log.e("TAG", "del_course_url:" + url);
		deleteLive(url,agency_id,uid,agency_service_id);
		
	}

	/**
	 * Overload that takes the finished URL; the public deleteLive calls it once signing is done.
	 */
	private void deleteLive(String url, final String agency_id, final String uid,String agency_service_id) {
		
		OkHttpUtils
        .post()
        .url(url)
        .addParams("agency_id", agency_id)
        .addParams("uid", uid)
        .addParams("agency_service_id", agency_service_id)
        .build()
        .execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try {
					Log.e("TAG", "del_course_json:" + response);
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						mISuccess.onSuccess(true);
					} else {
						mISuccess.onError("", object.optString("msg"));
						Log.e("TAG", "error11_msg:" + object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mISuccess.onError(e.getMessage(), "");
				Log.e("TAG", "error_msg:" + e.getMessage());
			}
		
		});
		
	}

}
