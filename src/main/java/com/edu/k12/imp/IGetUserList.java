package com.edu.k12.imp;

import com.edu.k12.bean.UserBean;

import java.util.List;

/**
 * 获取用户列表
 */
public interface IGetUserList extends IBase {
	/**
	 * 获取个人用户列表数据
	 * @param list
	 */
	public void getUserList(List<UserBean> list);
	
	/**
	 * 获取更多的个人用户
	 * @param list
	 */
	public void getMoreUserList(List<UserBean> list);
}
