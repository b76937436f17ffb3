/*
 * Copies the varargs into ArrayLists; Arrays.asList alone would be fixed-size, so the copy lets
 * callers add more keys or values later. No arguments gives an empty list.
 */
package com.edu.k12.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 请求参数的键和值列表, 两个列表按下标一一对应, 交给Contants.getUrl/getSign签名
 */
public class ListUtils {

    public static List<String> keyList(String... keys) {
        return new ArrayList<String>(Arrays.asList(keys));
    }

    public static List<String> valueList(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }
}
