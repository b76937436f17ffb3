/*
 * Searches users by text and delivers UserBean lists to IGetUserList, with one entry point for the
 * first result and one for later pages. getData sends only search_content and answers through
 * getUserList; getMoreData adds page_index and a page size of 10 and answers through
 * getMoreUserList, so the caller can tell a fresh result from an added page. Both paths parse
 * alike: ret "0" with a data array is mapped by Gson, any other ret goes to onError.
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

public class SearchPNet extends BasePNet {

    Context mContext;
    IGetUserList mIGetUserList;
    public SearchPNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        mIGetUserList = (IGetUserList) mIBase;
    }

    public void getData(String content) {
        // Only the first search sets the static flag; getMoreData does not, so later pages use
        // whatever value the flag holds then.
        Contants.isNeedUID = true;
        // No paging fields are sent here, so page and size are left to the server.
        String search_url = Contants.getUrl(Contants.SEARCH, mContext, ListUtils.keyList("search_content"), ListUtils.valueList(content), 1);
        LOG("search_url:" + search_url);
        Log.e("TAG", "search_url:"+search_url);
        getDataFromNet(search_url);
    }

    private void getDataFromNet(String search_url) {
        OkHttpUtils.get().url(search_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    LOG("SEARCH_JSON::" + response);
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        List<UserBean> list = new ArrayList<UserBean>();
                        Gson g = new Gson();
                        // An empty data array yields the empty ArrayList, not null.
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), new TypeToken<List<UserBean>>() {
                            }.getType());
                        }
                        mIGetUserList.getUserList(list);
                    } else {
                        mIGetUserList.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed, and no listener method is
                    // called.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                mIGetUserList.onError(e.getMessage(), "");
            }
        });
    }

    //get more data of search
    public void getMoreData(int page_index, String content) {
        // page_index is turned into text by concatenation and the page size is fixed at 10; for
        // page 3 the fields are search_content, page_index=3, page_size=10.
        String search_url = Contants.getUrl(Contants.SEARCH, mContext, ListUtils.keyList("search_content", "page_index", "page_size"), ListUtils.valueList(content, page_index+"", "10"), 1);
        LOG("search_url:" + search_url);
        getMoreDataFromNet(search_url);
    }

    private void getMoreDataFromNet(String search_url) {
        OkHttpUtils.get().url(search_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    LOG("SEARCH_JSON::" + response);
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        List<UserBean> list = new ArrayList<UserBean>();
                        Gson g = new Gson();
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), new TypeToken<List<UserBean>>() {
                            }.getType());
                        }
                        // Later pages go to getMoreUserList instead of getUserList, so the caller
                        // can append rather than replace.
                        mIGetUserList.getMoreUserList(list);
                    } else {
                        mIGetUserList.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception message with an empty server message.
                mIGetUserList.onError(e.getMessage(), "");
            }
        });
    }
}
