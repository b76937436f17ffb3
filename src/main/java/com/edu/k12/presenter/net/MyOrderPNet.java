/*
 * Loads the order list for the view behind IGetOrderList. getData fetches the first load with no
 * extra keys, and getMoreData fetches a numbered page of 10. Each sends a GET through OkHttpUtils,
 * and a reply whose "ret" is "0" has its "data" array parsed in one Gson call into OrderBean
 * objects. Other codes and network failures go to onError. After each reply that parses as JSON,
 * the raw response is logged, whatever its code.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * @Description: 我的订单Pnet
 */
public class MyOrderPNet extends BasePNet {

	Context mContext;
	IGetOrderList mIGetOrderList;

	public MyOrderPNet(Context mContext, IBase iBase) {
		super(mContext, iBase);
		this.mContext = mContext;
		// The cast throws ClassCastException if the IBase passed in does not implement
		// IGetOrderList.
		mIGetOrderList = (IGetOrderList) iBase;
	}

    public void getData() {

        // The flag is static and shared, so it is set just before getUrl is called; no uid key is
        // passed here.
        Contants.isNeedUID = true;
        // Null key and value lists mean no extra query keys, so no paging keys are sent on the
        // first load.
        String url = Contants.getUrl(Contants.ORDER_LIST, mContext, null, null, 1);
        Log.d("TAG", "url:::::"+url);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // A body that is not a JSON object throws JSONException, which is only
                            // printed; no view callback fires and the log line below is skipped.
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("ret");
                            if ("0".equals(code)) {
                                JSONArray dataArray = json
                                        .optJSONArray("data");

                                /**
                                 * 我的订单列表
                                 */
                                List<OrderBean> list = new ArrayList<>();
                                Gson gson = new Gson();
                                if (dataArray.length() > 0) {

                                    // The whole array becomes a List<OrderBean> in one call,
                                    // replacing the empty list.
                                    list = gson
                                            .fromJson(
                                                    dataArray.toString(),
                                                    new TypeToken<List<OrderBean>>() {
                                                    }.getType());
                                }
                                // Reached for every "ret" of "0", with an empty list when "data"
                                // is an empty array.
                                mIGetOrderList.getOrderList(list);
                            } else {
                                String msg = json.optString("msg");
                                // Server message second, first argument empty.
                                mIGetOrderList.onError("", msg);
                            }
                            // Logged after the view callback, for both success and error codes.
                            Log.d("TAG", "json===::"+response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Request request, Exception e) {
                        // For network failures the exception message is the first argument and the
                        // second is empty.
                        mIGetOrderList.onError(e.getMessage(), "");

                    }

                });
    }

    public void getMoreData(int page_index) {

        // Contants.isNeedUID is not set here, so the URL is built with whatever value that shared
        // flag last received, from getData or from another presenter. Keys pair with values by
        // position, e.g. page 3 sends page_size "10" and page_index "3".
        String url = Contants.getUrl(Contants.ORDER_LIST, mContext,
                ListUtils.keyList("page_size", "page_index"),
                ListUtils.valueList("10",page_index+""), 1);
        Log.d("TAG", "url:::::"+url);
        getMoreDataFromNet(url);
    }

    private void getMoreDataFromNet(String url) {
        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("ret");
                            if ("0".equals(code)) {
                                JSONArray dataArray = json
                                        .optJSONArray("data");

                                /**
                                 * 我的订单列表
                                 */
                                List<OrderBean> list = new ArrayList<>();
                                Gson gson = new Gson();
                                if (dataArray.length() > 0) {

                                    // Same one-call parse as the first load.
                                    list = gson
                                            .fromJson(

                                                    dataArray.toString(),
                                                    new TypeToken<List<OrderBean>>() {
                                                    }.getType());
                                }
                                // Later pages go to getMoreOrderList, so the view can tell them
                                // from the first load.
                                mIGetOrderList.getMoreOrderList(list);
                            } else {
                                String msg = json.optString("msg");
                                mIGetOrderList.onError("", msg);

                            }
                            // Logged after the callback on both branches, as in the first load.
                            Log.d("TAG", "json===::"+response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Exception message first, empty second.
                        mIGetOrderList.onError(e.getMessage(), "");
                    }


                });
    }

}
