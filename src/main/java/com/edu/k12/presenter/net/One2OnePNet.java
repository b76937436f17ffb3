/*
 * Loads one-to-one course listings filtered by five values from the caller (tab, type,
 * category_id, course_id and sort) for the view behind ICourseLive. getData fetches the first
 * load, and getMoreData fetches a numbered page of 10 with the same filters, which the caller must
 * pass again because none are stored. Each reply whose "ret" is "0" is parsed element by element.
 * Gson builds a CourseLiveBean from each element, then parses its "course_list" again into
 * CourseList objects and sets that on the bean. Server errors show the message in a toast and go
 * to onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICourseLive;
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
 * 1对1 Net
 */
public class One2OnePNet extends BasePNet {

	Context mContext;
	ICourseLive mICourseLive;

	public One2OnePNet(Context mContext, IBase iCourseLive) {
		super(mContext, iCourseLive);
		this.mContext = mContext;
		// The cast throws ClassCastException if the IBase passed in does not implement
		// ICourseLive.
		mICourseLive = (ICourseLive) iCourseLive;
	}

	public void getData(String tab, String type, String category_id,
			String course_id, String sort) {
	    // The flag is static and shared, so it is set just before getUrl is called; no uid key is
	    // passed here.
	    Contants.isNeedUID = true;
        // The five filters go as key and value lists in the same order, so each key takes the
        // matching argument; no paging keys are sent on the first load.
        String url = Contants.getUrl(Contants.ONE_2_ONE, mContext,
                ListUtils.keyList( "tab", "type", "category_id", "course_id", "sort"),
                ListUtils.valueList( tab, type, category_id, course_id, sort), 1);
        Log.e("TAG", "1dui1_url::"+url);
        getDataFromNet(url);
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
                    if ("0".equals(code)) {
                        // 解析成集合
                        Gson gson = new Gson();
                        // A missing "data" makes optJSONArray return null, which leaves the list
                        // empty.
                        JSONArray array = json.optJSONArray("data");
                        List<CourseLiveBean> list = new ArrayList<CourseLiveBean>();
                        if (array != null && array.length() > 0) {
                            // 遍历
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Gson fills the bean from the element's full JSON text.
                                CourseLiveBean cb = gson.fromJson(object.toString(), new TypeToken<CourseLiveBean>() {
                                }.getType());
                                // 把course——list转为集合
                                String course = object.optString("course_list");
                                // optString returns the JSON text of an array value, which Gson
                                // parses into List<CourseList> and which overwrites what the
                                // previous step set. A missing key gives "", for which Gson
                                // returns null, so course_list ends up null.
                                cb.course_list = gson.fromJson(course, new TypeToken<List<CourseLiveBean.CourseList>>() {
                                }.getType());
                                list.add(cb);
                            }
                        }
                        // Called for every "ret" of "0", with an empty list when "data" is missing
                        // or empty.
                        mICourseLive.getCourseLiveList(list);
                    } else {
                        String msg = json.optString("msg");
                        // The toast comes before onError, with the server's message in the second
                        // argument and the first argument empty.
                        ToastUtils.showLong(mContext, msg);
                        mICourseLive.onError("", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Request request, Exception e) {
                // For network failures the exception message is the first argument and the second
                // is empty, with no toast.
                mICourseLive.onError(e.getMessage(), "");
            }


        });
    }

    /**
     * Sets isNeedUID like getData, as another presenter may have cleared the shared flag; page size
     * is 10.
     */
    public void getMoreData(String tab, String type, String category_id, String course_id, String sort, int page_index) {
        Contants.isNeedUID = true;
        // page_index and page_size follow the five filters, e.g. page 2 adds page_index "2" and
        // page_size "10".
        String url = Contants.getUrl(Contants.ONE_2_ONE, mContext,
                ListUtils.keyList( "tab", "type", "category_id", "course_id", "sort", "page_index", "page_size"),
                ListUtils.valueList( tab, type, category_id, course_id, sort, page_index + "", "10"), 1);
        getMoreDataFromNet(url);
    }


    private void getMoreDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("ret");
                    if ("0".equals(code)) {
                        // 解析成集合
                        Gson gson = new Gson();
                        JSONArray array = json.optJSONArray("data");
                        List<CourseLiveBean> list = new ArrayList<CourseLiveBean>();
                        if (array != null && array.length() > 0) {
                            // 遍历
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                CourseLiveBean cb = gson.fromJson(object.toString(), new TypeToken<CourseLiveBean>() {
                                }.getType());
                                // 把course——list转为集合
                                String course = object.optString("course_list");
                                // Same two-step parse as the first load, so a missing course_list
                                // again leaves the field null.
                                cb.course_list = gson.fromJson(course, new TypeToken<List<CourseLiveBean.CourseList>>() {
                                }.getType());
                                list.add(cb);
                            }
                        }
                        // Later pages go to getMoreCourseLiveList, so the view can tell them from
                        // the first load.
                        mICourseLive.getMoreCourseLiveList(list);
                    } else {
                        String msg = json.optString("msg");
                        ToastUtils.showLong(mContext, msg);
                        mICourseLive.onError("", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Request request, Exception e) {
                // Exception message first, empty second.
                mICourseLive.onError(e.getMessage(), "");
            }


        });
    }

}
