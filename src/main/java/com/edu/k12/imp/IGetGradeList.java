package com.edu.k12.imp;

import com.edu.k12.bean.CategoryBean;

import java.util.List;

/**
 * 获取年级列表
 */
public interface IGetGradeList extends IBase {
	/**
	 * 获取年级列表
	 * @param list
	 */
	public void getGradeList(List<CategoryBean> list);
}
