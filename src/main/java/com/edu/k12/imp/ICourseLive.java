package com.edu.k12.imp;

import com.edu.k12.bean.CourseLiveBean;

import java.util.List;

/**
 * 直播，课程列表
 * 
 */
public interface ICourseLive extends IBase {
	/**
	 * 获取课程列表数据
	 * @param courseLiveBeans
	 */
	public void getCourseLiveList(List<CourseLiveBean> courseLiveBeans);
	
	/**
	 * 获取更多的课程直播
	 * @param courseLiveBeans
	 */
	public void getMoreCourseLiveList(List<CourseLiveBean> courseLiveBeans);
}
