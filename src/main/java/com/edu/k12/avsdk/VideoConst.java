/*
 * Fixed directory path used for storing video files.
 */
package com.edu.k12.avsdk;

//视频所在的目录
public class VideoConst {

	public static final String VIDEODIR = "/sdcard/video/";
}
