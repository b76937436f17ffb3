/*
 * Public arrays of resource ids used for search category styling: five backgrounds, five text
 * colours and five alternative backgrounds.
 */
package com.edu.k12.utils;

import com.edu.k12.R;

/**
 * 公共public的一些索引值
 */
public class PublicArrayAndList {
    //搜索类别的背景与颜色
    public static int[] TEXTVIEW_BGS={ R.drawable.search_color_select, R.drawable.search_color_select9, R.drawable.search_color_select11 , R.drawable.search_color_select13, R.drawable.search_color_select14};

    /**
     * Same length as TEXTVIEW_BGS; all three arrays are non-final and can be changed at runtime.
     */
    public static int[] TEXTVIEW_COLORS={ R.color.search_teacher, R.color.search_course, R.color.search_order , R.color.search_live, R.color.search_orgnazite};

    public static int[] TEXTVIEW_BGS1={ R.drawable.search_circle_white_btn_bg, R.drawable.search_circle_white_btn_bg8, R.drawable.search_circle_white_btn_bg10, R.drawable.search_circle_white_btn_bg6, R.drawable.search_circle_white_btn_bg9};

}
