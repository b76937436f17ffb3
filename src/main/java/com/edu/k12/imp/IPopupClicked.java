package com.edu.k12.imp;

/**
 * Description: 底部浮出框 以及中央弹出框 <br/>
 */

public interface IPopupClicked {
    /**
     * @param position 根据点击位置进行处理 true 对应左下角按钮 false 对应右下角按钮
     */
    void onClick(boolean position);
}
