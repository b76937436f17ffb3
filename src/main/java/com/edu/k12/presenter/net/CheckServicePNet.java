/*
 * Asks the server about one agency service and hands the parsed reply to the caller as a
 * CourseLiveBean. check builds a GET URL from the service id and passes it to checkFromNet, which
 * executes it asynchronously. The StringCallback then calls the listener's check when ret is "0"
 * and onError with the server msg otherwise. The listener is the same object passed as base, cast
 * to ICheckIS.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICheckIS;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckServicePNet extends BasePNet{
	Context mContext;
	ICheckIS mICheckIS;
	public CheckServicePNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		// The cast throws ClassCastException at construction if base does not implement ICheckIS,
		// so a wrong listener fails before any request is sent.
		mICheckIS = (ICheckIS) base;
	}
	
	public void check(String agency_service_id){
		// Set before getUrl so the flag is already in place when this URL is built.
		Contants.isNeedUID = true;
		String check_url = Contants.getUrl(Contants.IS_SERVICE, mContext, ListUtils.keyList("agency_service_id"), ListUtils.valueList(agency_service_id), 1);
		Log.e("TAG", "check_url:" + check_url);
		checkFromNet(check_url);
	}

	private void checkFromNet(String url) {
		OkHttpUtils.get()
		.url(url)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				JSONObject object;
				try {
					object = new JSONObject(response);
					// Any other ret is reported through onError with the server msg.
					if ("0".equals(object.optString("ret"))) {
						object = object.optJSONObject("data");
						Gson g = new Gson();
						CourseLiveBean cb = g.fromJson(object.toString(), new TypeToken<CourseLiveBean>() {}.getType());
						mICheckIS.check(cb);
					} else {
						mICheckIS.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only printed here, and neither check nor
					// onError reaches the listener.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// Transport failures put the exception message in the first argument and leave the
				// server message empty, the reverse of the ret branch above.
				mICheckIS.onError(e.getMessage(), "");
			}
		});
	}
}
