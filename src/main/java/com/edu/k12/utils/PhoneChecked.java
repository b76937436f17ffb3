/*
 * Accepts a phone number only if it is non-empty and exactly 11 characters long; on failure it
 * shows a long Toast with the reason and returns false.
 */
package com.edu.k12.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 检验手机号
 */
public class PhoneChecked {

    /**
     * 检查手机号方法
     *
     * @param phone    手机号
     * @param context  上下文
     * @return boolean   布尔值
     */
    public static boolean isValid(String phone, Context context){
        boolean valid=false;
        if(phone.isEmpty()){
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG).show();
        }
        else if(phone.length()!=11){
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG).show();
        }
        else{
            valid=true;
        }
        return valid;
    }
}
