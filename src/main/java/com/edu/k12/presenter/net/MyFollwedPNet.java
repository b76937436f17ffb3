/*
 * Loads a list of users from the MY_FANS endpoint for the view behind IGetUserList. getData
 * fetches the first load with no extra keys, and getMoreData fetches a numbered page of 15. Both
 * set the shared Contants.isNeedUID flag, build the URL with Contants.getUrl and send a GET
 * through OkHttpUtils. A reply whose "ret" is "0" has its "data" array parsed by Gson into
 * UserBean objects in one call, and other codes and network failures are reported through onError.
 * The two parse paths match except for which view callback receives the list.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetUserList;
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
 * @Description: 我的关注PNet
 */
public class MyFollwedPNet extends BasePNet {

	Context mContext;
	IGetUserList mIGetUserList;

	public MyFollwedPNet(Context mContext, IBase iMyFollwed) {
		super(mContext, iMyFollwed);
		this.mContext = mContext;
		// The cast throws ClassCastException if the object passed in does not implement
		// IGetUserList.
		mIGetUserList = (IGetUserList) iMyFollwed;
	}

    public void getData() {

        // The flag is static and shared, so it is set just before getUrl is called; no uid key is
        // passed here.
        Contants.isNeedUID = true;
        // Null key and value lists mean no extra query keys, so no paging keys are sent on the
        // first load.
        String url = Contants.getUrl(Contants.MY_FANS, mContext, null,  null, 1 );
        Log.d("TAG", "fans_url::" + url);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // A body that is not a JSON object throws JSONException, which is only
                            // printed, so the view receives no callback for it.
                            JSONObject json = new JSONObject(response);
                            // A missing "ret" gives "", which takes the error branch.
                            String code = json.optString("ret");
                            if ("0".equals(code)) {
                                JSONArray dataArray = json
                                        .optJSONArray("data");

                                /**
                                 * 用户列表
                                 */
                                List<UserBean> list = new ArrayList<>();
                                Gson gson = new Gson();
                                // Gson is skipped for an empty or missing array so the view
                                // receives the empty ArrayList instead of whatever Gson would
                                // return.
                                if (dataArray != null && dataArray.length() > 0) {

                                    // The whole array is parsed in one Gson call into a
                                    // List<UserBean>, replacing the empty list.
                                    list = gson
                                            .fromJson(

                                                    dataArray.toString(),
                                                    new TypeToken<List<UserBean>>() {
                                                    }.getType());
                                }

                                // Reached for every "ret" of "0", so a missing or empty "data"
                                // still produces a callback with an empty list.
                                mIGetUserList.getUserList(list);
                            } else {
                                String msg = json.optString("msg");
                                // The server's message goes in the second argument and the first
                                // is left empty.
                                mIGetUserList.onError("", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // For network failures the exception message is the first argument and the
                        // second is empty.
                        mIGetUserList.onError(e.getMessage(), "");

                    }

                });
    }

    public void getMoreData(int page_index) {

        // Set like getData, as another presenter may have cleared the shared flag.
        Contants.isNeedUID = true;
        // Keys and values pair by position: page 2, for example, sends page_index "2" and
        // page_size "15".
        String url = Contants.getUrl(Contants.MY_FANS, mContext,

                ListUtils.keyList("page_index", "page_size"),
                ListUtils.valueList(page_index + "", "15"), 1);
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
                                 * 用户列表
                                 */
                                List<UserBean> list = new ArrayList<>();
                                Gson gson = new Gson();
                                // Same guard as the first load: a missing or empty array keeps the
                                // empty list.
                                if (dataArray != null && dataArray.length() > 0) {

                                    list = gson
                                            .fromJson(
                                                    dataArray.toString(),
                                                    new TypeToken<List<UserBean>>() {
                                                    }.getType());
                                }
                                // Later pages go to getMoreUserList instead of getUserList, so the
                                // view can tell them from the first load.
                                mIGetUserList.getMoreUserList(list);
                            } else {
                                String msg = json.optString("msg");
                                // Same argument order as the first load: empty first, server
                                // message second.
                                mIGetUserList.onError("", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        mIGetUserList.onError(e.getMessage(), "");
                    }
                });
    }
}
