package com.edu.k12.imp;

import com.edu.k12.bean.GiftBean;

/**
 * 送礼成功回调
 */
public interface ISendGiftSuccess extends IBase {
	/**
	 * 送礼成功
	 * @param giftBean
	 */
	public void onSendSuccess(GiftBean giftBean);
}
