/*
 * Holds one focus picture entry as five strings, id, pic_url, title, type and web_url, with a
 * fixed serialVersionUID of 1L.
 */
package com.edu.k12.bean;

public class FocusPicBean extends Bean {
    private static final long serialVersionUID = 1L;

    public String id, pic_url, title, type, web_url;

    @Override
    public String toString() {
        return "FocusPicBean [id=" + id + ", pic_url=" + pic_url + ", title=" + title + ", type=" + type + ", web_url="
                + web_url + "]";
    }
}
