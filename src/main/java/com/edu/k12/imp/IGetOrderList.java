package com.edu.k12.imp;

import com.edu.k12.bean.OrderBean;

import java.util.List;

/**
 * 获取订单列表
 * 
 *
 */
public interface IGetOrderList extends IBase {
	/**
	 * 获取订单列表
	 * @param list
	 */
	public void getOrderList(List<OrderBean> list);
	
	/**
	 * 获取更多的订单
	 * @param list
	 */
	public void getMoreOrderList(List<OrderBean> list);
}
