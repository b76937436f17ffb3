/*
 * Sends a store request for one agency service and reports only success or failure through
 * ISuccess. store sets isNeedUID, builds the GET URL with agency_service_id, logs it, and hands it
 * to store2Service. There, ret "0" calls onSuccess(true), other ret values call onError with the
 * server msg, and transport errors call onError with the exception message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.presenter.BasePresenter;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePresenter rather than BasePNet, yet its constructor takes the same context and base
 * arguments.
 */
public class CollectionPNet extends BasePresenter{
	Context mContext;
	ISuccess mISuccess;
	public CollectionPNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		mISuccess = (ISuccess) base;
	}
	
	public void store(String agency_service_id){
		Contants.isNeedUID = true;
		String store_url = Contants.getUrl(Contants.STORE_CANCEL, mContext, ListUtils.keyList("agency_service_id"), ListUtils.valueList(agency_service_id), 1);
		LOG("store_url::" + store_url);
		store2Service(store_url);
	}

	private void store2Service(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				JSONObject object;
				try {
					object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						mISuccess.onSuccess(true);
					}else {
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
