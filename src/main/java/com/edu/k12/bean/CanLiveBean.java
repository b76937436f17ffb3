/*
 * Carries three text values, is_can_live, web_url and message, each null until assigned, and
 * prints them in toString.
 */
package com.edu.k12.bean;

public class CanLiveBean extends Bean {
    private static final long serialVersionUID = 3730066440668183525L;

    public String is_can_live, web_url, message;

    @Override
    public String toString() {
        return "CanLiveBean [is_can_live=" + is_can_live + ", web_url=" + web_url + ", message=" + message + "]";
    }
}
