/*
 * Looks up a degree record by mobile number and passes it to the IGetUserInfo view as a UserBean.
 * getData puts the mobile into the USER_DEGREE URL and starts an asynchronous GET. When ret is
 * "0", the first element of the data array becomes the bean, and an empty array still produces a
 * call, with a blank UserBean. Other ret values and network failures go to onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetUserInfo;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserDegreePNet extends BasePNet {

    Context mContext;
    IGetUserInfo mIGetUserInfo;

    public GetUserDegreePNet(Context context, IBase iBase) {
        super(context, iBase);
        mContext = context;
        mIGetUserInfo = (IGetUserInfo) iBase;
    }

    public void getData(String mobile) {

        String url = Contants.getUrl(Contants.USER_DEGREE, mContext, ListUtils.keyList("mobile"), ListUtils.valueList(mobile), 1);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    LOG("degree_json::" + string);
                    JSONObject object = new JSONObject(string);
                    // This bean, built from two empty strings, is what the view receives when data
                    // is an empty array.
                    UserBean ub = new UserBean("", "");
                    Gson g = new Gson();
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        // Only index 0 is read, so any further entries in data are ignored.
                        if (array.length() > 0) {
                            JSONObject obj = array.optJSONObject(0);
                            Type userType = new TypeToken<UserBean>() {
                            }.getType();
                            ub = g.fromJson(obj.toString(), userType);
                        }

                        mIGetUserInfo.getUserInfo(ub);
                    } else {
                        mIGetUserInfo.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception message goes in the first argument, and the server message slot
                // stays empty.
                mIGetUserInfo.onError(e.getMessage(), "");
            }
        });
    }
}
