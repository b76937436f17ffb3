/*
 * Fetches the course list for one category: getData builds a GET URL with category_id, and the
 * callback turns the "data" array into CourseLiveBean objects with Gson. The result goes to
 * ICourseLive.getCourseLiveList, and server or transport errors go to ICourseLive.onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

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
 * 根据一级目录获取课程列表
 */
public class GetCourseListPNet extends BasePNet{

	Context mContext;
	ICourseLive mICourseLive;
	public GetCourseListPNet(Context context, IBase iBase) {
		super(context, iBase);
		this.mContext = context;
		// The cast throws ClassCastException at construction if iBase does not implement
		// ICourseLive.
		this.mICourseLive = (ICourseLive) iBase;
	}

	public void getData(String category_id,String course_id , String role){
		
		// category_id is the only query field sent.
		String url = Contants.getUrl(Contants.GRADE_COURSE, mContext,
				ListUtils.keyList("category_id"),
				ListUtils.valueList(category_id),
				1);
		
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
					if ("0".equals(json.optString("ret"))) {
						JSONArray array = json.optJSONArray("data");
						List<CourseLiveBean> list = new ArrayList<CourseLiveBean>();
						Gson g = new Gson();
						// An empty array leaves the list as a new empty ArrayList, so the view
						// receives an empty list rather than null.
						if (array.length() > 0) {
							list = g.fromJson(array.toString(), new TypeToken<List<CourseLiveBean>>() {
							}.getType());
						}
						mICourseLive.getCourseLiveList(list);
						
					}else {
						mICourseLive.onError("", json.optString("msg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mICourseLive.onError(e.getMessage(), "");
			}
		});
		
	}

}
