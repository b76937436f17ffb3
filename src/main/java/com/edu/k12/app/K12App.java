/*
 * Application subclass that, on startup, initialises xUtils and then starts a database presenter
 * and a network presenter, each given this object as its IMain callback. Results arrive through
 * getData, which keeps the category, focus-picture, course and live lists in static fields for the
 * rest of the app; failures arrive through onError as toasts. The application context is also kept
 * statically for getContext.
 */
package com.edu.k12.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IMain;
import com.edu.k12.presenter.db.MainPDB;
import com.edu.k12.presenter.net.MainPNet;
import com.edu.k12.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

@SuppressLint("NewApi")
public class K12App extends QavsdkApplication implements IMain {
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		isImsdkLogin = false;

		// Both requests go through this same callback, so whichever presenter calls getData last
		// decides what the static lists hold.
		MainPDB mainPDB = new MainPDB(getApplicationContext(), this);
		mainPDB.getData();

		MainPNet mainPNet = new MainPNet(getApplicationContext(), this);
		mainPNet.getData("1", "", "", "");

		// Until this line runs, getContext returns null, even to callbacks fired by the two
		// requests above.
		K12App.context = getApplicationContext();

	}

	@Override
	public void onError(String strError, String errTime) {
		// The checks are independent, so both toasts show when both strings are non-empty.
		if (!strError.isEmpty()) {
			ToastUtils.showLong(getApplicationContext(), "请检查网络");
		}
		if (!errTime.isEmpty()) {
			ToastUtils.showLong(getApplicationContext(), "请求错误");
		}
	}

	@Override
	public void getData(List<CategoryBean> listCategory,
			List<FocusPicBean> listPic, List<CourseBean> listCourse,
			List<LiveBean> listlive) {
		// The old course list is emptied before its reference is replaced, so any other code still
		// holding that old list sees it empty.
		mCourseList.clear();
		// The incoming lists are stored by reference, so later changes made by the presenter show
		// through here.
		mCategoryList = listCategory;
		mPicList = listPic;
		mCourseList = listCourse;
		mLiveList = listlive;
	}

	public static List<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();
	public static List<FocusPicBean> mPicList = new ArrayList<FocusPicBean>();
	public static List<CourseBean> mCourseList = new ArrayList<CourseBean>();
	public static List<LiveBean> mLiveList = new ArrayList<LiveBean>();
	public static int isFirstEnter = 0;
	public static boolean isImsdkLogin = false;	

	/******************
	 * For Debug
	 ********************/
	public String TAG = "TAG";
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "WL_DEBUG onLowMemory");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d(TAG, "WL_DEBUG onTerminate");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d(TAG, "WL_DEBUG onTrimMemory");
	}

 private static Context context;

    /**
     * Returns null until onCreate has stored the application context.
     */
    public static Context getContext() {
        return K12App.context;
    }
}
