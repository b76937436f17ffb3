package com.edu.k12.imp;

import com.edu.k12.bean.CourseLiveBean;

import java.util.List;

/**
 * 获取个人服务列表
 */
public interface IGetServiceList extends IBase {
	/**
	 * 获取服务列表
	 * @param list
	 */
	public void getList(List<CourseLiveBean> list);
	
	/**
	 * 获取更多列表
	 * @param list
	 */
	public void getMoreList(List<CourseLiveBean> list);
}
