/*
 * Same category course query as GetCourseListPNet: it takes a category_id, builds a GET URL for
 * GRADE_COURSE, and parses the "data" array into CourseLiveBean objects. The difference is the
 * receiver: results go to ICourseList.getCourseList and errors go to ICourseList.onError, and the
 * built URL is logged first.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICourseList;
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
 * 根据一级目录获取课程列表
 */
public class GetCourseListPNet2 extends BasePNet{

    Context mContext;
    ICourseList mICourseList;
    public GetCourseListPNet2(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        // iBase must implement ICourseList, or this cast throws ClassCastException when the object
        // is built.
        this.mICourseList = (ICourseList) iBase;
    }

    public void getData(String category_id,String course_id , String role) {

        String url = Contants.getUrl(Contants.GRADE_COURSE, mContext,
                ListUtils.keyList("category_id"),
                ListUtils.valueList(category_id),
                1);
        // Logs the complete request URL, including its query string, under the tag "TAG" at error
        // level.
        Log.e("TAG","course_list_url:"+url);
        getDataFromNet(url);

    }

    private void getDataFromNet(String url){
        OkHttpUtils.get()//
                .url(url)//
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject json = new JSONObject(response);
                            // Only ret "0" counts as success; any other value, or a missing ret
                            // read as "" by optString, sends the server's msg to onError.
                            if ("0".equals(json.optString("ret"))) {
                                JSONArray array = json.optJSONArray("data");
                                List<CourseLiveBean> list = new ArrayList<CourseLiveBean>();
                                Gson g = new Gson();
                                // With zero elements Gson is skipped and the empty ArrayList
                                // created above is delivered.
                                if (array.length() > 0) {
                                    list = g.fromJson(array.toString(), new TypeToken<List<CourseLiveBean>>() {
                                    }.getType());
                                }
                                mICourseList.getCourseList(list);

                            }else {
                                mICourseList.onError("", json.optString("msg"));
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        mICourseList.onError(e.getMessage(), "");
                    }
                });

    }

}
