package com.edu.k12.imp;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;

/**
 * 获取直播间详情
 * 
 * 
 */
public interface ILiveDetail extends IBase {
	/**
	 * 获取直播室详情
	 * @param agencyBean 公益明星
	 * @param liveBean   直播详情
	 */
	public void getLiveDetail(AgencyBean agencyBean,LiveBean liveBean);
}
