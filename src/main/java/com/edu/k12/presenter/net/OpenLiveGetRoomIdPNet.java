/*
 * Starts a live session by POSTing category, title, course and agency-service ids, with an
 * optional file, and reports the parsed LiveBean or an error to the ILiveDetail listener. postData
 * signs the text fields and builds the URL, then postData2Service sends either a plain form post
 * or a multipart post with the file attached. Both branches read the reply the same way and call
 * back on mILiveDetail, which is the IBase given to the constructor cast to ILiveDetail.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ILiveDetail;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.UrlEncodeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLiveGetRoomIdPNet extends BasePNet{

    Context mContext;
    ILiveDetail mILiveDetail;
    /**
     * The IBase passed in must also implement ILiveDetail, otherwise the cast below throws
     * ClassCastException when the object is built.
     */
    public OpenLiveGetRoomIdPNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        this.mILiveDetail = (ILiveDetail) mIBase;
    }

    /**
     * @param category_id 分类
     * @param live_title 标题
     * @param course_id 课程id
     * @param live 上传的文件，可为空
     */
    public void postData(String category_id, String live_title, String course_id, File live, String agency_service_live_id) {
        String sign = null;
        // Sets the static flag on Contants before the sign is computed; nothing in this class
        // clears it again.
        Contants.isNeedUID = true;
        // Both branches sign the same four text fields, so the file is never part of the sign, and
        // the title is URL-encoded before signing.
        if (live==null){
            sign = Contants.getSign(mContext, ListUtils.keyList("category_id", "live_title", "course_id", "agency_service_live_id"), ListUtils.valueList(category_id, UrlEncodeUtils.enCodeUrl(live_title), course_id, agency_service_live_id), 2);
        }else {
            sign = Contants.getSign(mContext, ListUtils.keyList("category_id", "live_title", "course_id", "agency_service_live_id"), ListUtils.valueList(category_id, UrlEncodeUtils.enCodeUrl(live_title), course_id, agency_service_live_id), 2);
        }
        // The sign goes on the query string of the POST URL after the FIELDS suffix, while the
        // fields themselves travel in the form body.
        String url = Contants.getPostUrl(Contants.OPEN_LIVE) + Contants.FIELDS + "&sign=" + sign;

        // live_title is encoded again from the raw value, so the body carries the same encoded
        // string that went into the sign.
        postData2Service(url, category_id, UrlEncodeUtils.enCodeUrl(live_title), course_id, live, agency_service_live_id);
    }

    private void postData2Service(String url, String category_id, String live_title, String course_id, File live, String agency_service_live_id) {
        // With no file the request is a plain form post; the else branch sends the same four
        // fields plus a multipart part named live.
        if (live==null){
            OkHttpUtils.post().url(url).addParams("category_id", category_id).addParams("live_title", live_title)
                    .addParams("course_id", course_id).addParams("agency_service_live_id", agency_service_live_id)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("TAG", "json11:=:" + response);
                        JSONObject object = new JSONObject(response);
                        // Only ret "0" with a "data" object counts as success; any other value, a
                        // missing ret or a missing data, is reported through onError with the
                        // server msg.
                        if ("0".equals(object.optString("ret")) && object.optJSONObject("data") != null){
                            JSONObject obj = object.optJSONObject("data");
                            Gson g = new Gson();
                            LiveBean lb = g.fromJson(obj.toString(), new TypeToken<LiveBean>() {
                            }.getType());
                            // The first argument is always null on this path; only the LiveBean
                            // carries the result.
                            mILiveDetail.getLiveDetail(null, lb);

                        }else {
                            mILiveDetail.onError("", object.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON only prints a stack trace, and neither
                        // getLiveDetail nor onError is called.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // Transport failures put the exception message first and leave the server
                    // message empty, the reverse of the server-error case.
                    mILiveDetail.onError(e.getMessage(), "");
                }
            });

        }else{
            OkHttpUtils.post().url(url).addParams("category_id", category_id).addParams("live_title", live_title)
                    .addParams("course_id", course_id).addParams("agency_service_live_id", agency_service_live_id)
                    .addFile("live", live.getName(), live)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("TAG", "json22:=:" + response);
                        JSONObject object = new JSONObject(response);
                        // Same success rule as the form-only branch: ret "0" together with a data
                        // object.
                        if ("0".equals(object.optString("ret")) && object.optJSONObject("data") != null) {
                            JSONObject obj = object.optJSONObject("data");
                            Gson g = new Gson();
                            LiveBean lb = g.fromJson(obj.toString(), new TypeToken<LiveBean>() {
                            }.getType());
                            mILiveDetail.getLiveDetail(null, lb);
                        } else {
                            mILiveDetail.onError("", object.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    mILiveDetail.onError(e.getMessage(), "");
                }
            });
        }
    }
}
