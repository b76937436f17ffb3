package com.edu.k12.imp;

import com.edu.k12.bean.CourseLiveBean;

import java.util.List;

/**
 * 课程列表
 * 
 *
 */
public interface ICourseList extends IBase {
	/**
	 * 获取课程列表
	 * @param list
	 */
	public void getCourseList(List<CourseLiveBean> list);
}
