package com.edu.k12.imp;

/**
 * 获取在线人数
 * 
 * 
 */
public interface IGetOnLineNum extends IBase {
	/**
	 * 获取在线人数
	 * @param num
	 */
	public void getOnlineNum(int num);
}
