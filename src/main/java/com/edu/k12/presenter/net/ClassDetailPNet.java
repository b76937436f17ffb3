/*
 * Loads the detail of one class by agency service id and delivers it as a ClassBean. The data
 * object of the response is parsed twice: first whole into ClassBean, then its teacher_info and
 * course_list arrays into typed lists. Those lists replace the bean's teacherList and cbList
 * before getClassDetail receives it. A non-zero ret goes to onError with the server msg.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.ClassBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetClassDetail;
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

public class ClassDetailPNet extends BasePNet{
	Context mContext;
	IGetClassDetail mIGetClassDetail;
	public ClassDetailPNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		mIGetClassDetail = (IGetClassDetail) base;
	}
	
	public void getData(String agency_service_id){
		// Unlike the other requests here, isNeedUID is not set before this URL is built, so it
		// keeps whatever value was last assigned to it.
		String url = Contants.getUrl(Contants.CLASS_DETAIL, mContext, ListUtils.keyList("agency_service_id"), ListUtils.valueList(agency_service_id), 1);
		getDataFromNet(url);
	}
	
	private void getDataFromNet(String url){
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				JSONObject object;
				try {
					object = new JSONObject(response);
					if ("0".equals(object.optString("ret"))) {
						object = object.optJSONObject("data");
						Gson g = new Gson();
						// Both lists start empty, so the bean never gets null lists; for example
						// "course_list": [] skips the parse below and leaves courseList as this
						// empty ArrayList.
						List<ClassBean.TeacherBean> teacherList = new ArrayList<ClassBean.TeacherBean>();
						List<CourseBean> courseList = new ArrayList<>();
						ClassBean cb = g.fromJson(object.toString(), new TypeToken<ClassBean>() {}.getType());
						JSONArray teacherArray = object.optJSONArray("teacher_info");
						// optJSONArray returns null when the key is missing; that keeps the empty
						// list, as an empty array does.
						if (teacherArray != null && teacherArray.length() > 0) {
							teacherList = g.fromJson(teacherArray.toString(), new TypeToken<List<ClassBean.TeacherBean>>() {}.getType());
						}
						JSONArray courseArray = object.optJSONArray("course_list");
						if (courseArray != null && courseArray.length() > 0) {
							courseList = g.fromJson(courseArray.toString(), new TypeToken<List<CourseBean>>() {}.getType());
						}
						// Assigned after the whole-object parse, so these fields hold the lists
						// built here whatever that parse put into them.
						cb.teacherList = teacherList;
						cb.cbList = courseList;
						mIGetClassDetail.getClassDetail(cb);
					}else {
						mIGetClassDetail.onError("", object.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIGetClassDetail.onError(e.getMessage(), "");
			}
		});
	}
}
