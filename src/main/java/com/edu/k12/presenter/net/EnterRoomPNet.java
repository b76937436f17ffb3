/*
 * Sends the enter-room request for one live_id and reports success or failure through ISuccess.
 * enterRoom sets isNeedUID, builds a GET URL with live_id, and enterRoom2Service executes it. ret
 * "0" gives onSuccess(true), any other ret gives onError with the server msg, and a transport
 * error gives onError with the exception message.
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

public class EnterRoomPNet extends BasePNet{

	Context mContext;
	ISuccess mISuccess;
	public EnterRoomPNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		mISuccess = (ISuccess) base;
	}
	
	public void enterRoom(String live_id){
		Contants.isNeedUID = true;
		String enter_url = Contants.getUrl(Contants.ENTER_ROOM, mContext, ListUtils.keyList("live_id"), ListUtils.valueList(live_id), 1);
		enterRoom2Service(enter_url);
	}

	private void enterRoom2Service(String url) {
		OkHttpUtils.get().url(url).build()
		.execute(new StringCallback() {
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
					// If the body is not JSON the trace is printed and the listener hears nothing.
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
