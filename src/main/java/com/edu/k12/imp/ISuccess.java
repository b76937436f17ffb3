package com.edu.k12.imp;

/**
 * 获取操作是否成功
 */
public interface ISuccess extends IBase {
	
	/**
	 * 操作是否成功
	 * @param success 是否成功
	 */
	public void onSuccess(boolean success);
}
