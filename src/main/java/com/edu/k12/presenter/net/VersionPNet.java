/*
 * Asks the VERSION_UPDATE endpoint for the latest app version and passes it to an IVersionUpdate
 * view. getVersion builds the URL and getVersionFromNet parses the asynchronous response. A "ret"
 * of "0" turns "data" into a VersionBean for getVersionDetail, and any other "ret" sends the
 * server "msg" to onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.VersionBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IVersionUpdate;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionPNet extends BasePNet {
	Context mContext;
	IVersionUpdate mIVersionUpdate;

	public VersionPNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		mIVersionUpdate = (IVersionUpdate) mIBase;
	}

	public void getVersion() {

		// Null key and value lists mean no query parameters are added here beyond whatever getUrl
		// supplies itself.
		String url = Contants.getUrl(Contants.VERSION_UPDATE, mContext, null, null, 1);

		getVersionFromNet(url);
	}

	private void getVersionFromNet(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if ("0".equals(obj.optString("ret"))) {
						// A missing "data" object gives null here, and the view then gets a null
						// VersionBean, which it takes as nothing to update.
						JSONObject dataObj=obj.optJSONObject("data");

						Gson g=new Gson();
						// The data object is turned back into a string for Gson, and this
						// TypeToken resolves to plain VersionBean.
						VersionBean vb=dataObj==null?null:g.fromJson(dataObj.toString(),new TypeToken<VersionBean>() {}.getType());

						mIVersionUpdate.getVersionDetail(vb);
					} else {
						mIVersionUpdate.onError("",obj.optString("msg"));
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, so the view gets no version and no error.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// Transport failures put the exception text in the first argument and leave the
				// message empty.
				mIVersionUpdate.onError(e.getMessage(),"");
			}
		});
	}
}
