/*
 * Loads the "newest" feed. Its "data" object holds three arrays, agency_list, user_list and
 * live_list, which Gson parses into AgencyBean, UserBean and LiveBean lists that are delivered
 * together. getData always asks for page 1 with 15 items, and getMoreData asks for a given page of
 * 15. Both send a GET via OkHttpUtils and differ only in which INew callback receives the lists.
 * For a non-zero "ret" the server's "msg" is shown as a long toast and then reported through
 * onError. Neither method sets Contants.isNeedUID, so each URL is built with whatever value that
 * shared flag last held.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.INew;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.ToastUtils;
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
 * @Description: 最新 Net
 */
public class NewPNet extends BasePNet {

	Context mContext;
	INew mINew;

	public NewPNet(Context mContext, IBase iNew) {
		super(mContext, iNew);
		this.mContext = mContext;
		// The cast throws ClassCastException if the IBase passed in does not implement INew.
		mINew = (INew) iNew;

	}

    /**
     * 加载数据
     */
    public void getData() {
        // Paging keys are sent even on the first load, paired by position: page_size "15" and
        // page_index "1".
        String new_url = Contants.getUrl(Contants.NEW, mContext,
                ListUtils.keyList("page_size", "page_index"),
                ListUtils.valueList("15","1"), 1);
        Log.d("TAG", "new_url::" + new_url);
        getDataFromNet(new_url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON object throws JSONException, which is only
                    // printed, so neither the toast nor any view callback happens.
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("ret");
                    // optString returns "" rather than null for a missing "ret", so calling equals
                    // on it cannot throw.
                    if (code.equals("0")) {
                        // Here "data" is an object holding three arrays, not an array itself.
                        JSONObject data = json.optJSONObject("data");
                        // 解析成集合
                        Gson gson = new Gson();
                        // Each of the three arrays is read from the same data object and parsed on
                        // its own; an empty array leaves its list as a fresh empty ArrayList.
                        JSONArray agencyArray = data
                                .optJSONArray("agency_list");
                        JSONArray userArray = data.optJSONArray("user_list");
                        JSONArray liveArray = data.optJSONArray("live_list");

                        List<AgencyBean> agencyList = new ArrayList<>();
                        if (agencyArray.length() > 0) {
                            agencyList = gson
                                    .fromJson(
                                            agencyArray.toString(),
                                            new TypeToken<List<AgencyBean>>() {
                                            }.getType());
                        }
                        // 老师
                        List<UserBean> teacherList = new ArrayList<>();

                        if (userArray.length() > 0) {
                            // 把老师的json转换成集合;
                            teacherList = gson
                                    .fromJson(
                                            userArray.toString(),
                                            new TypeToken<List<UserBean>>() {
                                            }.getType());
                        }
                        // 直播
                        List<LiveBean> liveBeans = new ArrayList<LiveBean>();
                        if (liveArray.length() > 0) {
                            liveBeans = gson.fromJson(liveArray.toString(),
                                    new TypeToken<List<LiveBean>>() {
                                    }.getType());
                        }

                        // All three lists arrive in one call in the order agencies, teachers,
                        // lives, and any of them may be empty.
                        mINew.getData(agencyList, teacherList, liveBeans);
                    } else {
                        String msg = json.optString("msg");
                        // The toast is shown before onError, so the user sees the server's message
                        // even if the view ignores the error.
                        ToastUtils.showLong(mContext, msg);
                        mINew.onError("", msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // For network failures the exception message is the first argument and the second
                // is empty, with no toast.
                mINew.onError(e.getMessage(), "");

            }
        });
    }

    // 加载更多的时候
	public void getMoreData(int page_index) {
	    // Keys and values pair by position, e.g. page 2 sends page_index "2" and page_size "15".
	    String url = Contants.getUrl(Contants.NEW, mContext,
                    ListUtils.keyList("page_index", "page_size"),
                    ListUtils.valueList(page_index + "","15"), 1);
	    Log.d("TAG", "url==="+url);
	    getMoreDataFromNet(url);
	}


    private void getMoreDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("ret");
                    if (code.equals("0")) {
                        JSONObject data = json.optJSONObject("data");
                        // 解析成集合
                        Gson gson = new Gson();
                        // Same three-array parse as the first load.
                        JSONArray agencyArray = data
                                .optJSONArray("agency_list");
                        JSONArray userArray = data.optJSONArray("user_list");
                        JSONArray liveArray = data.optJSONArray("live_list");

                        List<AgencyBean> agencyList = new ArrayList<>();
                        if (agencyArray.length() > 0) {
                            agencyList = gson
                                    .fromJson(
                                            agencyArray.toString(),
                                            new TypeToken<List<AgencyBean>>() {
                                            }.getType());
                        }
                        // 老师
                        List<UserBean> teacherList = new ArrayList<>();

                        if (userArray.length() > 0) {
                            // 把老师的json转换成集合;
                            teacherList = gson
                                    .fromJson(
                                            userArray.toString(),
                                            new TypeToken<List<UserBean>>() {
                                            }.getType());
                        }
                        // 直播
                        List<LiveBean> liveBeans = new ArrayList<LiveBean>();
                        if (liveArray.length() > 0) {
                            liveBeans = gson.fromJson(liveArray.toString(),
                                    new TypeToken<List<LiveBean>>() {
                                    }.getType());
                        }

                        // Later pages go to getMoreData on the view rather than getData.
                        mINew.getMoreData(agencyList, teacherList, liveBeans);
                    } else {
                        String msg = json.optString("msg");
                        // Toast, then onError, as in the first load.
                        ToastUtils.showLong(mContext, msg);
                        mINew.onError("", msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Exception message first, empty second, no toast.
                mINew.onError(e.getMessage(), "");
            }
        });
    }


}
