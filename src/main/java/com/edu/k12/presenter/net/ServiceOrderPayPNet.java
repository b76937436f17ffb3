/*
 * Submits an order for an agency service as a GET request and hands the outcome to IPay. pay
 * builds a URL from the buyer name, mobile, an is_myself int and the agency and service ids, then
 * pay2Service parses the reply into an OrderBean on success or passes the server message to
 * onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.OrderBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IPay;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits an order for an agency service
 * */
public class ServiceOrderPayPNet extends BasePNet {
   Context mContext;
    IPay mIPay;
    public ServiceOrderPayPNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        mIPay = (IPay) mIBase;
    }

    /**
     * is_myself is sent as its decimal text, so 1 becomes "1"; no value is checked here.
     */
    public void pay(String user_name, String mobile, int is_myself, String agency_id, String agency_service_id) {
        // The static UID flag is set before getUrl builds the URL and stays set afterwards.
        Contants.isNeedUID = true;
        String order_url = Contants.getUrl("mobile/agency/service/submitOrder?", mContext, ListUtils.keyList("user_name", "mobile", "is_myself", "agency_id","agency_service_id" ), ListUtils.valueList(user_name, mobile, is_myself+"", agency_id, agency_service_id), 1);
        Log.d("TAG", "order_url::"+order_url);
        pay2Service(order_url);
    }

    private void pay2Service(String order_url) {
        OkHttpUtils.get().url(order_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("TAG", "json::" + response);
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))){
                        JSONObject obj = object.optJSONObject("data");
                        Gson g = new Gson();
                        // An empty OrderBean is made first so that a success reply without a data
                        // object still gives pay a non-null bean.
                        OrderBean ob = new OrderBean();
                        if (obj!=null){
                            ob = g.fromJson(obj.toString(), new TypeToken<OrderBean>(){}.getType());
                        }
                        // The first argument is always true on this path; failures go to onError
                        // instead.
                        mIPay.pay(true, ob);
                    }else{
                        mIPay.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed, and IPay gets no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception message with an empty server message.
                mIPay.onError(e.getMessage(), "");
            }
        });
    }
}
