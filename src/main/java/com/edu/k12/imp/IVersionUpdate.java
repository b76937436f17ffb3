/*
 * Callback that hands over a VersionBean; failures arrive through onError.
 */
package com.edu.k12.imp;

import com.edu.k12.bean.VersionBean;

public interface IVersionUpdate extends IBase {
	/**
	 * 获取更新详情
	 * 
	 * @param bean
	 */
	public void getVersionDetail(VersionBean bean);
}
