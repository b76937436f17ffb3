/*
 * Asks the server whether the current user may go live and reports the answer to an ICanLive view.
 * canLive sets the shared flag and builds a URL with no request-specific parameters. On ret "0",
 * the data object is read with Gson into one CanLiveBean for isCanLive; otherwise the server
 * message reaches onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.CanLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICanLive;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否可以直播
 */
public class CanLivePNet extends BasePNet {
	
	Context mContext;
	ICanLive mICanLive;
	
	public CanLivePNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		mICanLive = (ICanLive) mIBase;
	}

	public void canLive () {
		
		Contants.isNeedUID = true;
		// Null key and value lists mean no parameters of this request's own are passed.
		String url = Contants.getUrl(Contants.CAN_LIVE, mContext, null, null, 1);
		LOG("main_url:" + url);
		canLiveFromNet(url);
	}

	private void canLiveFromNet(String url) {
		
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try {
					// The raw reply is logged at error level through LOG before it is parsed.
					LOG("canlive_json:" + response);
					JSONObject object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						JSONObject obj = object.optJSONObject("data");
						Gson g = new Gson();
						// A missing data object makes obj null and throws.
						CanLiveBean cb = g.fromJson(obj.toString(), new TypeToken<CanLiveBean>(){}.getType());
						mICanLive.isCanLive(cb);
					} else {
						mICanLive.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// A network failure puts the exception message first and leaves the server message
				// empty.
				mICanLive.onError(e.getMessage(), "");
			}
		});
	}

}
