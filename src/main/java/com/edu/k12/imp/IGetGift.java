package com.edu.k12.imp;

import com.edu.k12.bean.GiftBean;

import java.util.List;

/**
 * 获取我的礼物
 */
public interface IGetGift extends IBase {
	/**
	 * 礼物列表
	 * @param list
	 */
	public void getGiftList(List<GiftBean> list,String num);
	
	/**
	 * 获取更多礼物
	 * @param list
	 */
	public void getMoreGiftList(List<GiftBean> list,String num);
}
