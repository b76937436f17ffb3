package com.edu.k12.imp;

import com.edu.k12.bean.OrderBean;

/**
 * 支付是否成功
 * 
 *
 */
public interface IPay extends IBase {
	/**
	 * 支付是否成功
	 * @param isFinish 是否支付成功
	 * @param bean 订单数据，返回给前一个页面
	 */
	public void pay(boolean isFinish,OrderBean bean);
}
