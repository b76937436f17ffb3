/*
 * Deletes a course by id on the server and reports the outcome through ISuccess. delete builds a
 * GET URL with the id, and deleteFromService executes it asynchronously and turns the JSON ret
 * field into listener calls.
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

public class DeleteCoursePNet extends BasePNet{
	Context mContext;
	ISuccess mISuccess;
	public DeleteCoursePNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		mISuccess = (ISuccess) base;
	}
	
	public void delete(String id){
		Contants.isNeedUID = true;
		String delete_url = Contants.getUrl(Contants.DELETE_COURSE, mContext, ListUtils.keyList("id"), ListUtils.valueList(id), 1);
		deleteFromService(delete_url);
	}

	private void deleteFromService(String url) {
		OkHttpUtils.get()
		.url(url)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				JSONObject object;
				try {
					object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						mISuccess.onSuccess(true);
					}else {
						// On a non-zero ret the listener gets onSuccess(false) first and then
						// onError with the server msg, so it sees two calls; a transport error
						// gives only onError.
						mISuccess.onSuccess(false);
						mISuccess.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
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
