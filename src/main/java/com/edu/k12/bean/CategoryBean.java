/*
 * Holds one category as four String fields, null until set; the fixed serialVersionUID of 1L keeps
 * serialized copies readable across compatible changes.
 */
package com.edu.k12.bean;

public class CategoryBean extends Bean {
    private static final long serialVersionUID = 1L;

    public String id, category_name, short_course_name, course_name;

    @Override
    public String toString() {
        return "CategoryBean [id=" + id + ", category_name=" + category_name + ", short_course_name=" + short_course_name
                + ", course_name=" + course_name + "]";
    }
}
