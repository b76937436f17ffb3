package com.edu.k12.imp;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;

import java.util.List;

/**
 * 获取公益个人明星主页
 */
public interface IPersonalHomePage extends IBase {
	/**
	 * 获取公益明星详情
	 * @param bean
	 */
	public void getAgencyDetail(AgencyBean bean,List<LiveBean > list);
}
