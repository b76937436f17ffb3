/*
 * Loads the home screen. getData sends category_id, sex, city_code and role to the MAIN endpoint.
 * The asynchronous response is split into four lists (categories, focus images, courses and hot
 * live sessions), which reach IMain.getData in a single call. On ret "0" the raw body is also
 * cached in SPUtils; on any other ret the server msg is toasted and passed to onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IMain;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.presenter.keys.KEYS;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPNet extends BasePNet{
	Context mContext;
	IMain mIMain;
	public MainPNet(Context context,IBase mIBase){
		super(context, mIBase);
		this.mContext=context;
		this.mIMain=(IMain)mIBase;
	}
	public void getData(String category_id,String sex,String city_code,String role){
		String url=Contants.getUrl(Contants.MAIN, mContext,
				ListUtils.keyList("category_id", "sex","city_code","role"), ListUtils.valueList(category_id, sex,city_code,role), 1);
		Log.d("TAG", "app_url::"+url);
		// The same URL is logged twice, once at debug level and once at error level.
		Log.e("TAG", "app_url::"+url);
		getDataFromNet(url);
	}
	private void getDataFromNet(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				
				try {
					JSONObject jo=new JSONObject(response);
					if("0".equals(jo.optString("ret"))){
						SPUtils sputils=new SPUtils(mContext);
						// The whole raw response is stored under KEYS.MAIN before parsing, only when
						// ret is "0".
						sputils.setData(KEYS.MAIN, response);
						JSONObject jsonobj=jo.optJSONObject("data");
						Gson gson=new Gson();
						// Each section is read with optString and re-parsed by Gson, so a missing
						// key gives an empty string and Gson returns null for that list rather
						// than an empty list.
						String category=jsonobj.optString("category");
						List<CategoryBean> cateArray=gson.fromJson(category, new TypeToken<List<CategoryBean>>(){}.getType());
						String focusImg=jsonobj.optString("focus_img");
						List<FocusPicBean> picList=gson.fromJson(focusImg, new TypeToken<List<FocusPicBean>>(){}.getType());
						String course=jsonobj.optString("course");
						List<CourseBean> courseList=gson.fromJson(course, new TypeToken<List<CourseBean>>(){}.getType());
						String hotLive=jsonobj.optString("hot_live");
						List<LiveBean> liveList=gson.fromJson(hotLive, new TypeToken<List<LiveBean>>(){}.getType());
						// All four lists are delivered together, and there is no separate callback
						// when one section is absent.
						mIMain.getData( cateArray,picList,courseList,liveList);
						
					}else{
						ToastUtils.showLong(mContext, jo.optString("msg"));
						mIMain.onError("", jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIMain.onError(e.getMessage(),"");
				
			}
		});
		
	}

}
