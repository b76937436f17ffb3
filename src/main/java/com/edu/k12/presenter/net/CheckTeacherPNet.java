/*
 * Sends a teacher check request and reports a plain success or failure through ISuccess. The
 * public check builds a GET URL with teacher_id and is_auth, logs it, and passes it to the private
 * overload. The overload executes the request and calls onSuccess(true) when ret is "0" and
 * onError with the server msg otherwise.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTeacherPNet extends BasePNet{
	Context mContext;
	ISuccess mISuccess;
	public CheckTeacherPNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		mISuccess = (ISuccess) base;
	}
	
	public void check(String teacher_id,String uid,String is_auth){
		Contants.isNeedUID = true;
		// uid is not part of the query; it reaches only the log line below.
		String check_url = Contants.getUrl(Contants.CHECK_TEACHER, mContext, ListUtils.keyList("teacher_id", "is_auth"), ListUtils.valueList(teacher_id, is_auth), 1);
		LOG("check_url:" + check_url);
		LOG("t_id:" + teacher_id + " uid:" + uid + " is:" + is_auth);
		check(check_url, teacher_id, uid, is_auth);
	}

	private void check(String url, String teacher_id,String uid,String is_auth) {
		OkHttpUtils.get()
		.url(url)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				JSONObject object;
				try {
					LOG("ret_JSON:" + response);
					object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						mISuccess.onSuccess(true);
					}else {
						mISuccess.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					// An unparsable response ends here with no listener call.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mISuccess.onError(e.getMessage(), "");
			}
		});
	}
}
