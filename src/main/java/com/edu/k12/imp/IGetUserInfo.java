package com.edu.k12.imp;

import com.edu.k12.bean.UserBean;

/**
 * 获取用户详情
 * 
 * 
 */
public interface IGetUserInfo extends IBase {
	/**
	 * 获取用户详情
	 * @param bean
	 */
	public void getUserInfo(UserBean bean);
}
