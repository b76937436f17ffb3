/*
 * Loads the home page data from JSON saved in SPUtils under KEYS.MAIN and hands it to an IMain
 * view. When the stored reply has ret "0", its data object is split into four lists: categories,
 * focus images, courses and hot live entries. All four reach the view in one getData call. Any
 * other ret shows the reply's msg as a long toast.
 */
package com.edu.k12.presenter.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IMain;
import com.edu.k12.presenter.keys.KEYS;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint("HandlerLeak") public class MainPDB extends BasePDB {

	Context mContext;
	IMain mIMain;
	public MainPDB(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		// The callback must implement IMain, or this cast throws ClassCastException when the
		// presenter is created.
		mIMain = (IMain) mIBase;
	}
	
	/**
	 * The data comes from local storage, saved under KEYS.MAIN.
	 */
	public void getData() {
		String json = new SPUtils(mContext).getData(KEYS.MAIN);
		parseStoredData(json);
	}

	/*
	 * 获取本地数据并解析到相应的List中
	 * */
	private void parseStoredData(String json) {
		// An empty stored string ends here, with no callback and no toast.
		if (!json.isEmpty()) {
			try {
				JSONObject object = new JSONObject(json);
				if ("0".equals(object.optString("ret"))) {
					JSONObject obj = object.optJSONObject("data");
					Gson g = new Gson();
					
					//1.获取分类列表
					String cateJson = obj.optString("category");
					// optString gives an empty string for a missing key, and Gson returns null for
					// empty input, so a missing section reaches the view as a null list.
					List<CategoryBean> cateList = g.fromJson(cateJson, new TypeToken<List<CategoryBean>>(){}.getType());
					
					//2.获取轮播图
					String picJson = obj.optString("focus_img");
					List<FocusPicBean> picList = g.fromJson(picJson, new TypeToken<List<FocusPicBean>>(){}.getType());
					
					//3.获取课程推荐（公开课和精品课）
					String couJson = obj.optString("course");
					List<CourseBean> couList = g.fromJson(couJson, new TypeToken<List<CourseBean>>(){}.getType());
					
					//4.获取推荐
					String liveJson = obj.optString("hot_live");
					List<LiveBean> liveList = g.fromJson(liveJson, new TypeToken<List<LiveBean>>(){}.getType());
					
					//5.向UI传入数据
					mIMain.getData(cateList, picList, couList, liveList);
				} else {
					ToastUtils.showLong(mContext, object.optString("msg"));
				}
			} catch (JSONException e) {
				// Stored text that isn't valid JSON is only printed; the view gets no call.
				e.printStackTrace();
			} 
		}
	}

}
