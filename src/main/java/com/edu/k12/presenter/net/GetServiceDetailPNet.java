/*
 * Fetches the detail of one agency service, builds a CourseLiveBean from it and hands the bean to
 * the IGetService view. getData turns the service id into a URL and starts an asynchronous GET.
 * The callback maps the response's data object with Gson. It then replaces the bean's teacher and
 * course lists with lists parsed separately from the teacher_info and course_list arrays. A "ret"
 * other than "0" goes to onError with the server's msg as the second argument, while a transport
 * failure puts the exception message in the first.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetService;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceDetailPNet extends BasePNet {

    Context mContext;
    IGetService mIGetService;

    public GetServiceDetailPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        // The cast means the iBase passed in must also implement IGetService, or construction
        // fails with a ClassCastException.
        mIGetService = (IGetService) iBase;
    }

    public void getData(String agency_service_id) {

        // The id goes out as the single agency_service_id query parameter, and the path is a
        // literal here rather than a Contants constant.
        String url = Contants.getUrl("mobile/agency/service/detail?", mContext, ListUtils.keyList("agency_service_id"), ListUtils.valueList(agency_service_id), 1);

        LOG("WEBVIEW_URL::" + url);
        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    LOG("WEBVIEW_json::" + string);

                    JSONObject object = new JSONObject(string);
                    // optString gives "" when ret is missing and turns a numeric 0 into "0", so a
                    // string zero and a number zero both take the success branch.
                    if ("0".equals(object.optString("ret"))) {
                        JSONObject obj = object.optJSONObject("data");
                        Gson g = new Gson();

                        //服务详情
                        Type serviceType = new TypeToken<CourseLiveBean>() {
                        }.getType();

                        // Gson fills every bean field whose name matches a key in data and ignores
                        // the rest; the two arrays below are then parsed again with their element
                        // types given by TypeToken.
                        CourseLiveBean serviceBean = g.fromJson(obj.toString(), serviceType);

                        //讲师
                        JSONArray teacherArray = obj.optJSONArray("teacher_info");
                        // optJSONArray returns null when "teacher_info" is absent or not an array;
                        // that, like an empty array, leaves teacherList as whatever Gson set.
                        if (teacherArray != null && teacherArray.length() > 0) {
                            Type teacherListType = new TypeToken<List<UserBean>>() {
                            }.getType();
                            List<UserBean> teacherList = g.fromJson(teacherArray.toString(), teacherListType);
                            serviceBean.teacherList = teacherList;
                        }

                        JSONArray courseArray = obj.optJSONArray("course_list");
                        // Same null rule as teacher_info; the separately parsed list replaces any
                        // course_list Gson filled from the whole object.
                        if (courseArray != null && courseArray.length() > 0) {
                            Type courseListType = new TypeToken<List<CourseLiveBean.CourseList>>() {
                            }.getType();
                            List<CourseLiveBean.CourseList> courseList = g.fromJson(courseArray.toString(), courseListType);
                            serviceBean.course_list = courseList;
                        }


                        // The view gets the bean even when both arrays were empty or absent.
                        mIGetService.getServiceDetail(serviceBean);
                    } else {
                        mIGetService.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // If the body is not valid JSON, the stack trace is printed here and the view
                    // gets neither callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failures put the exception message first and leave the server message
                // empty, the reverse of the ret error branch above.
                mIGetService.onError(e.getMessage(), "");
            }
        });
    }
}
