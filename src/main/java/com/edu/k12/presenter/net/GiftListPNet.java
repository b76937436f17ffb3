/*
 * Two list requests share the IGetGift view. getData loads MY_DIAMONDS, and getMoreData loads one
 * GIFT_LIST page of 10. Both callbacks read data.study_score as text and data.list as GiftBean
 * entries. getData's callback then calls getGiftList and getMoreData's calls getMoreGiftList, so
 * the view can tell a first load from a later page. getData sets the static isNeedUID flag to true
 * first, while getMoreData leaves the flag at whatever the last request set. Server errors pass
 * msg to onError, and network failures pass the exception message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.GiftBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetGift;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListPNet extends BasePNet {
    Context mContext;
    IGetGift mIGetGift;

    public GiftListPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mIGetGift = (IGetGift) iBase;
    }

    public void getData() {
        // The flag is static, so it stays true for later requests from any class until something
        // resets it.
        Contants.isNeedUID = true;
        // Null key and value lists mean no extra query parameters are added.
        String url = Contants.getUrl(Contants.MY_DIAMONDS, mContext, null, null, 1);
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
                        //知识币
                        String score = obj.optString("study_score");

                        JSONArray array = obj.optJSONArray("list");
                        // The list starts empty, so an empty array still delivers an empty list
                        // rather than null.
                        List<GiftBean> list = new ArrayList<>();
                        Gson g = new Gson();
                        Type listType = new TypeToken<List<GiftBean>>() {
                        }.getType();
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), listType);
                        }
                        // The score travels with the list in the same call.
                        mIGetGift.getGiftList(list, score);
                    } else {
                        mIGetGift.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                mIGetGift.onError(e.getMessage(), "");
            }
        });
    }

    /**
     * 分页
     */
    public void getMoreData(int page_index) {
        // page_index is sent as text, so page 2 becomes "2"; the page size is fixed at "10", and
        // isNeedUID is left unchanged here.
        String url = Contants.getUrl(Contants.GIFT_LIST, mContext, ListUtils.keyList("page_index", "page_size"), ListUtils.valueList(page_index + "", "10"), 1);
        Log.d("TAG", "url_masonry:::" + url);
        getMoreDataFromNet(url);
    }

    private void getMoreDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {
                        JSONObject obj = object.optJSONObject("data");
                        //知识币
                        String score = obj.optString("study_score");

                        JSONArray array = obj.optJSONArray("list");
                        List<GiftBean> list = new ArrayList<>();
                        Gson g = new Gson();
                        Type listType = new TypeToken<List<GiftBean>>() {
                        }.getType();
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), listType);
                        }
                        // Paged results go to a separate callback from the first load, even though
                        // the parsing is identical.
                        mIGetGift.getMoreGiftList(list, score);
                    } else {
                        mIGetGift.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Both request paths report network failures through the same onError.
                mIGetGift.onError(e.getMessage(), "");
            }
        });
    }


}
