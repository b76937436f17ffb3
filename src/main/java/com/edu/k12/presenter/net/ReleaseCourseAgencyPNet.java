/*
 * Fetches the agencies of the current user with a GET request and returns them to IAgencyList as a
 * list of AgencyBean. getData sets the static UID flag and asks for page 1 with 20 entries;
 * getDataFromNet turns the data array into beans with Gson.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.imp.IBase;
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
 * Gets the agencies the current user belongs to
 */
public class ReleaseCourseAgencyPNet extends BasePNet {

    Context mContext;
    IAgencyList mIAgencyList;
    public ReleaseCourseAgencyPNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        mIAgencyList = (IAgencyList) mIBase;

    }

    public void getData() {
        // Set before getUrl builds the URL; the static flag stays set after this call.
        Contants.isNeedUID = true;
        // Paging is fixed at page 1 with 20 entries, so at most one page is asked for.
        String agency_url = Contants.getUrl(Contants.SUBJECT_AGENCY, mContext, ListUtils.keyList("page_size", "page_index"), ListUtils.valueList("20", "1"), 1);
        LOG("agency_url:" + agency_url);
        getDataFromNet(agency_url);
    }

    private void getDataFromNet(String agency_url) {
        OkHttpUtils.get().url(agency_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        List<AgencyBean> list = new ArrayList<AgencyBean>();
                        Gson g = new Gson();
                        // An empty data array keeps the fresh ArrayList, so getAgencyList receives
                        // an empty list rather than null.
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), new TypeToken<List<AgencyBean>>() {
                            }.getType());
                        }
                        mIAgencyList.getAgencyList(list);
                    } else {
                        // Any ret other than "0" goes to onError with the server msg and an empty
                        // first argument.
                        mIAgencyList.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception message with an empty server message.
                mIAgencyList.onError(e.getMessage(), "");
            }
        });
    }
}
