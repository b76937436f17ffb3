package com.edu.k12.imp;

import com.edu.k12.bean.ClassBean;

/**
 * 获取班级详情
 * 
 * 
 */
public interface IGetClassDetail extends IBase {
	/**
	 * 获取班级详情
	 * @param classBean
	 */
	public void getClassDetail(ClassBean classBean);
}
