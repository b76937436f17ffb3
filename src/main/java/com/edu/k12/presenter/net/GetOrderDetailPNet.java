/*
 * Fetches one order by its order number from ORDER_DETAIL and maps the "data" object onto an
 * OrderBean with Gson. The order is then delivered as a one-element list through
 * IGetOrderList.getOrderList, the callback shape also used for order lists. Server errors go to
 * onError with the server's msg, and transport errors go to onError with the exception message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.OrderBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetOrderList;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据订单号获取订单详情
 */
public class GetOrderDetailPNet extends BasePNet{

    Context mContext;
    IGetOrderList mIGetOrderList;
    public GetOrderDetailPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        // iBase must implement IGetOrderList, or this cast throws ClassCastException at
        // construction.
        this.mIGetOrderList = (IGetOrderList) iBase;
    }
    public void getData(String order_no){

        String url = Contants.getUrl(Contants.ORDER_DETAIL, mContext,
                ListUtils.keyList("order_no"),
                ListUtils.valueList(order_no),
                1);
        getDataFromNet(url);

        // The URL is logged after getDataFromNet has been called.
        LOG("order_url:"+url);
    }
    private void getDataFromNet(String url) {
        OkHttpUtils.get()//
                .url(url)//
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {

                        try{

                            // The raw body is logged before parsing, so bodies that fail to parse
                            // are still recorded.
                            LOG("json:"+response);
                            JSONObject json = new JSONObject(response);
                            if ("0".equals(json.optString("ret"))) {



                                JSONObject obj = json.optJSONObject("data");
                                Gson g = new Gson();
                                // Gson fills an OrderBean from whatever fields "data" holds;
                                // fields the JSON lacks keep the bean's defaults.
                                OrderBean ob = g.fromJson(obj.toString(),
                                        new TypeToken<OrderBean>(){}.getType());

                                List<OrderBean> list = new ArrayList<OrderBean>();
                                // The single order is wrapped in a list so that getOrderList
                                // receives exactly one element on success.
                                list.add(ob);
                                mIGetOrderList.getOrderList(list);

                            }else {
                                mIGetOrderList.onError("", json.optString("msg"));
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        mIGetOrderList.onError(e.getMessage(), "");

                    }
                });
    }

}
