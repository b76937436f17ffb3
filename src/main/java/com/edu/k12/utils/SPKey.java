/*
 * Holds shared string keys for values stored through SP, so that every writer and reader uses the
 * same text.
 */
package com.edu.k12.utils;

/**
 * 存于sp的 key
 */
public class SPKey {
    public static final String OrderManagerFinishFragment="OrderManagerFinishFragment";
    public static final String OrderManagerUnFinishFragment="OrderManagerUnFinishFragment";
    public static final String HospitalListActivity="HospitalListActivity";
    //存取meorderfragment的订单列表
    public static final String MeOrderFragment="MeOrderFragment";
    /**
     * The stored text differs from the constant's name; renaming the constant is harmless, but
     * changing the text loses access to saved data.
     */
    public static final String GetOrderHallActivity_URL="GetOrderHallActivity_Order_List";
    //首页相关
    public static final String MainFragment_ORDER_LIST="MainFragment_order";
    public static final String MainFragment_PERSON_NUM="MainFragment_appointment";
    public static final String MainFragment_PIC_FOCUS="MainFragment_FOCUS_PIC";
    public static final String MainFragment_IS_FIRST="MainFragment_isFirst";
    /**
     * IS_FIRST and IS_FIRST1 are separate keys with separate stored values.
     */
    public static final String MainFragment_IS_FIRST1="MainFragment_isFirst1";
    //我的关注播主
    public  static final String MainFragment_ME_FOLLOW="MainFragment_tuijian";
}
