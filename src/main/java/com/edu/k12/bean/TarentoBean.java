/*
 * Holds a user summary as strings: id, name, avatar, school and two status values, each null until
 * assigned.
 */
package com.edu.k12.bean;

public class TarentoBean extends Bean {
    private static final long serialVersionUID = -6170140776409723640L;

    public String id, user_name, avatar, school, live_status;
    public String follow_status;


    @Override
    public String toString() {
        return "TarentoBean [id=" + id + ", user_name=" + user_name + ", avatar=" + avatar + ", school=" + school
                + ", live_status=" + live_status + "]";
    }
}
