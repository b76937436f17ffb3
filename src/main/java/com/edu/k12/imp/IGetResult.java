/*
 * Callback that passes a single string result; errors arrive through onError.
 */
package com.edu.k12.imp;

/**
 * 获取返回结果
 */
public interface IGetResult extends IBase {
	public void getResult(String res);
}
