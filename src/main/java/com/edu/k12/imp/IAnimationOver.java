package com.edu.k12.imp;

/**
 * Description: 动画结束监听 <br/>
 */

public interface IAnimationOver extends IBase {
    /**
     * 动画结束通知
     */
    void onOver(boolean over, int position);
}
