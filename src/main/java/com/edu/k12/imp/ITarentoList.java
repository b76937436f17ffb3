package com.edu.k12.imp;

import com.edu.k12.bean.TarentoBean;

import java.util.List;

/**
 * 获取才艺列表，比如跳舞，电竞，电音
 */
public interface ITarentoList extends IBase {
	/**
	 * 获取才艺列表
	 * @param list
	 */
	public void getTarentoList(List<TarentoBean> list);
	
	/**
	 * 获取更多才艺
	 * @param list
	 */
	public void getMoreTarentoList(List<TarentoBean> list);
}
