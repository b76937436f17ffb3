/*
 * Callback that receives a CourseLiveBean; errors arrive through onError.
 */
package com.edu.k12.imp;

import com.edu.k12.bean.CourseLiveBean;

/**
 * Description: 检测服务是否可用<br/>
 */

public interface ICheckIS extends IBase {
    void check(CourseLiveBean bean);
}
