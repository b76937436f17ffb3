/*
 * Loads one user's profile for the given uid and to_uid and delivers it to IGetUserInfo as a
 * UserBean. getData clears the static isNeedUID flag, builds the GET_USER_INFO URL and starts an
 * asynchronous GET. When ret is "0", the callback maps data with Gson; otherwise it forwards msg
 * to onError. The flag is shared, so other classes that set it also change what the next request
 * built anywhere will see.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoPNet extends BasePNet {

    Context mContext;
    IGetUserInfo mIGetUserInfo;

    public GetUserInfoPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mIGetUserInfo = (IGetUserInfo) iBase;
    }

    public void getData(String uid, String to_uid) {
        // This clears the shared static flag before building the URL, so getUrl adds no uid of its
        // own to this request, nor to any other request built before the flag is set again.
        Contants.isNeedUID = false;
        // Because the flag was just cleared, uid is passed explicitly in the key list along with
        // to_uid.
        String url = Contants.getUrl(Contants.GET_USER_INFO, mContext, ListUtils.keyList("uid", "to_uid"), ListUtils.valueList(uid, to_uid), 1);
        LOG("me_url:" + url);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {
                        JSONObject obj = object.optJSONObject("data");
                        Gson g = new Gson();
                        Type userType = new TypeToken<UserBean>() {
                        }.getType();
                        // Gson maps the whole data object; keys with no matching UserBean field
                        // are ignored.
                        UserBean userBean = g.fromJson(obj.toString(), userType);
                        mIGetUserInfo.getUserInfo(userBean);
                    } else {
                        mIGetUserInfo.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends here, with the stack trace printed and no
                    // callback to the view.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A transport failure gives onError the exception message first and an empty
                // server message.
                mIGetUserInfo.onError(e.getMessage(), "");
            }
        });
    }
}
