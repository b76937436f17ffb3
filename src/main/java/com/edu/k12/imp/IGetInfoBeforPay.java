package com.edu.k12.imp;

import com.edu.k12.bean.UserBean;

/**
 * 获取详情，最后再支付
 * 
 *
 */
public interface IGetInfoBeforPay extends IBase {
	/**
	 * 
	 * 获取详情，最后再支付
	 * 
	 * @param courseName
	 * @param liveName
	 * @param courseStartTime
	 * @param courseEndTime
	 * @param userBean
	 */
	public void getInfo(String courseName, String liveName,
			String courseStartTime, String courseEndTime, UserBean userBean);
}
