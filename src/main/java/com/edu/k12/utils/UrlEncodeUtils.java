/*
 * Form-encodes a string as UTF-8 through URLEncoder, so a space becomes + and & becomes %26; for
 * example, a b&c gives a+b%26c.
 */
package com.edu.k12.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL编码(UTF-8)
 */
public class UrlEncodeUtils {

    public static String enCodeUrl(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
