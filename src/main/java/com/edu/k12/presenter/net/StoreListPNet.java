/*
 * Loads the user's collected courses as CourseLiveBean lists for ICourseLive, with one call for
 * the first load and another for later pages. getData sends no extra fields and passes the
 * Gson-mapped data array to getCourseLiveList. getMoreData asks for a page of 10, and after the
 * Gson pass parses each entry's course_list array again into CourseLiveBean.CourseList items
 * before calling getMoreCourseLiveList. Both calls set the static UID flag before the URL is
 * built.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection course list
 */
public class StoreListPNet extends BasePNet {

    Context mContext;
    ICourseLive mICourseLive;
    public StoreListPNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        mICourseLive = (ICourseLive) mIBase;
    }

    public void getData() {
        Contants.isNeedUID = true;
        // Null key and value lists mean no fields of this request are added, so no paging fields
        // are sent.
        String store_url = Contants.getUrl(Contants.MY_STORE_LIST, mContext, null, null, 1);
        Log.d("TAG", "STORE_URL::"+ store_url);
        getDataFromNet(store_url);
    }

    private void getDataFromNet(String store_url) {
        OkHttpUtils.get().url(store_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        List<CourseLiveBean> list = new ArrayList<CourseLiveBean>();
                        Gson g = new Gson();
                        // The first load maps each entry with Gson alone; course_list is not
                        // parsed a second time as it is for later pages.
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), new TypeToken<List<CourseLiveBean>>() {
                            }.getType());
                        }
                        // An empty data array reaches getCourseLiveList as an empty list, not
                        // null.
                        mICourseLive.getCourseLiveList(list);
                    } else {
                        mICourseLive.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                mICourseLive.onError(e.getMessage(), "");
            }
        });
    }
    public void getMoreData(int page_index) {
        Contants.isNeedUID = true;
        // Page size is fixed at 10 and the page index comes from the caller, so page 2 is sent as
        // page_index=2.
        String store_url = Contants.getUrl(Contants.MY_STORE_LIST, mContext, ListUtils.keyList("page_size", "page_index"), ListUtils.valueList("10", page_index+""), 1);
        getMoreDataFromNet(store_url);
    }

    private void getMoreDataFromNet(String store_url) {
        OkHttpUtils.get().url(store_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))) {
                        JSONArray array = object.optJSONArray("data");
                        List<CourseLiveBean> list = new ArrayList<CourseLiveBean>();
                        Gson g = new Gson();
                        if (array.length() > 0) {
                            list = g.fromJson(array.toString(), new TypeToken<List<CourseLiveBean>>() {
                            }.getType());
                            // Gson built one bean per array element in the same order, so
                            // list.get(i) is the bean for element i of the JSON array.
                            for (int i = 0; i <array.length() ; i++) {
                                JSONArray arr = array.optJSONObject(i).optJSONArray("course_list");
                                // Each entry's course_list array is parsed again as a typed list
                                // of CourseList and written over the field Gson had set.
                                List<CourseLiveBean.CourseList> courseList = g.fromJson(arr.toString(), new TypeToken<List<CourseLiveBean.CourseList>>(){}.getType());

                                list.get(i).course_list = courseList;

                            }
                        }
                        // Later pages go to getMoreCourseLiveList instead of getCourseLiveList, so
                        // the caller can append them.
                        mICourseLive.getMoreCourseLiveList(list);
                    } else {
                        mICourseLive.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception message with an empty server message.
                mICourseLive.onError(e.getMessage(), "");
            }
        });
    }
}
