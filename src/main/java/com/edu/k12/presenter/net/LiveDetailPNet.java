/*
 * Loads a live session's detail and passes its agency part and live part to ILiveDetail together.
 * getData puts live_id into the LIVE_DETAIL URL and starts an asynchronous GET. The callback reads
 * agency_info and live_info from data as text and maps each with Gson only when it holds more than
 * an empty value. Otherwise the view gets a default-constructed bean in its place. Unlike the
 * other requests in this group, a non-zero ret also shows msg as a long toast before onError is
 * called.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ILiveDetail;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailPNet extends BasePNet {

    Context mContext;
    ILiveDetail mILiveDetail;

    public LiveDetailPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mILiveDetail = (ILiveDetail) iBase;
    }

    public void getData(String live_id) {

        String url = Contants.getUrl(Contants.LIVE_DETAIL, mContext, ListUtils.keyList("live_id"), ListUtils.valueList(live_id), 1);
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

                        AgencyBean ab = new AgencyBean();
                        // optString returns the nested object as JSON text; for example, {"id":1}
                        // has length 8, which passes the check below and is parsed.
                        String agencyJson = obj.optString("agency_info");
                        // A length above 2 skips an absent field ("") and an empty "{}" or "[]",
                        // and a JSON null is skipped too, leaving the default AgencyBean.
                        if (agencyJson.length() > 2 && !obj.isNull("agency_info")) {
                            Type agencyType = new TypeToken<AgencyBean>() {
                            }.getType();
                            ab = g.fromJson(agencyJson, agencyType);
                        }

                        //直播详情
                        String liveJson = obj.optString("live_info");
                        LiveBean lb = new LiveBean();
                        // The same length and null rule applies here, so an absent live_info
                        // leaves the default LiveBean.
                        if (liveJson.length() > 2 && !obj.isNull("live_info")) {
                            Type liveType = new TypeToken<LiveBean>() {
                            }.getType();
                            lb = g.fromJson(liveJson, liveType);
                        }
                        // Both beans are passed even when neither field was present, so the view
                        // must cope with default-constructed values.
                        mILiveDetail.getLiveDetail(ab, lb);
                    } else {
                        // The toast uses the stored context and appears before the view's own
                        // onError runs.
                        ToastUtils.showLong(mContext, object.optString("msg"));
                        mILiveDetail.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failures skip the toast and pass the exception message as the first
                // argument.
                mILiveDetail.onError(e.getMessage(), "");
            }
        });
    }


}
