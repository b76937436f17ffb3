package com.edu.k12.imp;

/**
 * 发生错误时通知前端
 * 
 *
 */
public interface IBase {
	/**
	 * 错误信息
	 * @param message
	 */
	public void onError(String code,String message);
}
