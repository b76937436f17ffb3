package com.edu.k12.imp;

/**
 * Description: 倒计时进度 <br/>
 */
public interface ICountDownTime {
    /**
     * 倒计时进度
     * 
     * @param time
     *            进度
     */
    void progressUntilFinished(long time);
    
    /**
     * 倒计时结束
     */
    void onFinish(boolean finish);
}
