/*
 * Fetches the grade categories and hands them to IGetGradeList as a list of CategoryBean. getData
 * builds the GRADE_CATEGORY URL with no extra parameters and starts an asynchronous GET. When ret
 * is "0", the callback maps the data array with Gson, passing an empty list if the array is empty.
 * Otherwise it forwards msg, or the exception message on a network failure, to onError. It does
 * not set isNeedUID, so the flag keeps whatever value the previous request left.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.CategoryBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetGradeList;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradePNet extends BasePNet {

    Context mContext;
    IGetGradeList mIGetGradeList;

    public GradePNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mIGetGradeList = (IGetGradeList) iBase;
    }

    public void getData() {

        String url = Contants.getUrl(Contants.GRADE_CATEGORY, mContext, null, null, 1);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        // Starting with an empty list means an empty data array gives the view an
                        // empty list instead of null.
                        List<CategoryBean> list = new ArrayList<>();
                        Gson g = new Gson();
                        Type listType = new TypeToken<List<CategoryBean>>() {
                        }.getType();
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), listType);
                        }
                        // The view is called on every ret "0" reply, including the empty case.
                        mIGetGradeList.getGradeList(list);
                    } else {
                        mIGetGradeList.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception message goes first, and the server message slot is empty.
                mIGetGradeList.onError(e.getMessage(), "");
            }
        });
    }
}
