package com.edu.k12.imp;

import com.edu.k12.bean.CanLiveBean;

/**
 * Description: 是否可以直播 <br/>
 */

public interface ICanLive extends IBase {
    /**
     * 是否可以直播
     */
    void isCanLive(CanLiveBean bean);
}
