/*
 * Holds one tag's id and name, with an optional PivotBean that stays null until set and prints
 * nested in toString.
 */
package com.edu.k12.bean;

public class TagBean extends Bean {
    public String id, tag_name;
    public PivotBean pb;

    @Override
    public String toString() {
        return "TagBean [id=" + id + ", tag_name=" + tag_name + ", pb=" + pb + "]";
    }
}
