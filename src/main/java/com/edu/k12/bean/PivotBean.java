/*
 * Pairs an agency id with a tag id; no serialVersionUID is declared, so one is derived from the
 * class shape.
 */
package com.edu.k12.bean;

public class PivotBean extends Bean {
    public String agency_id, tag_id;

    @Override
    public String toString() {
        return "PivotBean [agency_id=" + agency_id + ", tag_id=" + tag_id + "]";
    }
}
