/*
 * Sends a message tied to a service as a GET request and reports plain success or failure to the
 * ISuccess listener. getData builds the URL from mobile, message and service_id, and
 * getDataFromNet issues it and checks the ret field of the reply.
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

/**
 * Sends a message for a service
 * */
public class OrderServicePNet extends BasePNet {

    Context mContext;
    ISuccess mISuccess;
    public OrderServicePNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        mISuccess = (ISuccess) mIBase;
    }
    public void getData(String mobile, String message, String service_id) {
        // The key list and the value list are given in the same order: mobile, message,
        // service_id.
        String order_service_url = Contants.getUrl(Contants.ORDER_SERVICE, mContext, ListUtils.keyList("mobile", "message", "service_id"), ListUtils.valueList(mobile, message, service_id), 1);
        Log.e("TAG", "order_service_url::" + order_service_url);
        getDataFromNet(order_service_url);
    }
    private void getDataFromNet(String order_service_url) {
        OkHttpUtils.get().url(order_service_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only ret "0" counts as success; nothing else is read from the reply, so
                    // onSuccess always receives true.
                    if ("0".equals(object.optString("ret"))){
                        mISuccess.onSuccess(true);
                    }else {
                        mISuccess.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed, and the listener gets no
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failures pass the exception message with an empty server message.
                mISuccess.onError(e.getMessage(), "");
            }
        });
    }
}
