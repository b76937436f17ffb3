package com.edu.k12.imp;

import com.edu.k12.bean.CourseLiveBean;

/**
 * 获取服务详情
 */
public interface IGetService extends IBase {
	/**
	 * 获取服务详情
	 * @param bean
	 */
	public void getServiceDetail(CourseLiveBean bean);
}
