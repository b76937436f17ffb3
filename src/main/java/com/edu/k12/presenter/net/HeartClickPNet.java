/*
 * Sends a heart click for a live session and tells the ISuccess view whether the server accepted
 * it. getData puts live_id into the UPDATE_HEART URL and starts an asynchronous GET. A ret of "0"
 * yields onSuccess(true), any other ret yields onError with msg, and a network failure yields
 * onError with the exception message. The reply's data field is not read.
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

public class HeartClickPNet extends BasePNet {

    Context mContext;
    ISuccess mISuccess;

    public HeartClickPNet(Context context, IBase iBase) {
        super(context, iBase);
        mContext = context;
        mISuccess = (ISuccess) iBase;
    }

    public void getData(String live_id) {

        // isNeedUID is not set here, so the flag keeps the value left by the last request that
        // changed it.
        String url = Contants.getUrl(Contants.UPDATE_HEART, mContext, ListUtils.keyList("live_id"), ListUtils.valueList(live_id), 1);

        Log.d("TAG", "heart_click::" + url);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {
                        // Only true is ever passed; every failure arrives through onError instead.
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
                // The exception message goes first, and the server message slot is left empty.
                mISuccess.onError(e.getMessage(), "");
            }
        });
    }
}
