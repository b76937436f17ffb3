/*
 * Shared constants and static fields read across the app; the screen and density fields start at
 * zero and are never set in this class.
 */
package com.edu.k12.app;

import android.os.Environment;

public class GlobalData {

	public static final String DIR_CART = "cart";
	
	public static final String FILE_CART_OFFLINE = "cart_offline.seri";	

	public static final String LOG_TAG = "ASIA";

	/**
	 * 默认列表请求个数
	 */
	public static final int REQ_COUNT_LIST = 40;

	/**
	 * 屏幕宽度
	 */
	public static int SCREEN_WIDTH;
	/**
	 * 屏幕高度
	 */
	public static int SCREEN_HEIGHT;

	/**
	 * densitydpi 480 320 240 160
	 */
	public static int DENSITYDPI;

	/**
	 * density 1.75 1.125
	 */
	public static float DENSITY;

	/**
	 * 默认请求文件目录
	 */
	public static String ABSOLUTE_PATH = Environment
			.getExternalStorageDirectory() + "/ekang";

}
