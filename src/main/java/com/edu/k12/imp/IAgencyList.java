package com.edu.k12.imp;

import com.edu.k12.bean.AgencyBean;

import java.util.List;

/**
 * 获取公益机构列表
 */
public interface IAgencyList extends IBase {
	/**
	 * 获取公益机构列表
	 * @param list
	 */
	public void getAgencyList(List<AgencyBean> list);
	
	/**
	 * 获取更多的公益机构
	 * @param list
	 */
	public void getMoreAgencyList(List<AgencyBean> list);
}
