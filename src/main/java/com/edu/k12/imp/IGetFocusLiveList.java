package com.edu.k12.imp;

import com.edu.k12.bean.LiveBean;

import java.util.List;

/**
 * 获取关注主播的直播
 * 
 * 
 */
public interface IGetFocusLiveList extends IBase {

	/**
	 * 获取关注作者的直播列表
	 * 
	 * @param lives
	 */
	public void getLiveList(List<LiveBean> lives);

	/**
	 * 获取关注作者的直播列表
	 * 
	 * @param lives
	 */
	public void getMoreLiveList(List<LiveBean> lives);
}
