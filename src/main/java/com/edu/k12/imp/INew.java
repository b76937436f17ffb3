/*
 * Callback where getData delivers agency, user and live lists and getMoreData delivers further
 * ones; errors arrive through onError.
 */
package com.edu.k12.imp;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.UserBean;

import java.util.List;

/**
 * 最新列表
 *
 */
public interface INew extends IBase {
	public void getData(List<AgencyBean> agencyBeans,List<UserBean> userBeans,List<LiveBean> liveBeans);
	/**
	 * 获取更多数据
	 */
	public void getMoreData(List<AgencyBean> agencyBeans,List<UserBean> userBeans,List<LiveBean> liveBeans);
}
