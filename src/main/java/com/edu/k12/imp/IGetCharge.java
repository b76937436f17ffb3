package com.edu.k12.imp;

/**
 * 收费
 * 
 *
 */
public interface IGetCharge extends IBase {
	/**
	 * 获取收费金额
	 * @param string
	 */
	public void getCharge(String string);
}
