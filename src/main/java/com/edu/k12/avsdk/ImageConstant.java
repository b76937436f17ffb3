/*
 * Request codes and photo paths for image handling; imageuri and PhotoClassflag are mutable
 * statics that keep state between calls.
 */
package com.edu.k12.avsdk;

import android.net.Uri;

//照片所在的目录
public class ImageConstant {

	public static final int COVER = 1;
	public static final int HEAD = 2;
	public static final int TAKE_PHOTO = 11;
	public static final int CROP_PHOTO = 12;
	public static final int SELECT_PHOTO = 13;
	public static final String ROOT_DIR = "/sdcard/Image/";
	public static Uri imageuri = null;
	public static int PhotoClassflag;
}
