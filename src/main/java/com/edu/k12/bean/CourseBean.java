/*
 * Holds one course or lesson entry as String fields plus an optional list of LiveBean items. All
 * values stay as text, and toString renders the scalars followed by the nested live entries.
 */
package com.edu.k12.bean;

import java.util.List;

public class CourseBean extends Bean {
    private static final long serialVersionUID = -3787940439118713845L;

    public String id, course_name, short_course_name, live_id, position, live_name, status, name, teacher_id, uid,
            total_amount, type, pic, course_count, category_id, agency_id, course_id, join_count, joined_count,
            service_start_time, service_end_time, content, status_text, type_text, is_can_see;
    /**
     * Not initialized, so it stays null until assigned and toString prints liveList=null; callers
     * must check for null before iterating.
     */
    public List<LiveBean> liveList;

    @Override
    public String toString() {
        return "CourseBean [id=" + id + ", course_name=" + course_name + ", short_course_name=" + short_course_name
                + ", live_id=" + live_id + ", position=" + position + ", live_name=" + live_name + ", status=" + status
                + ", name=" + name + ", teacher_id=" + teacher_id + ", uid=" + uid + ", total_amount=" + total_amount
                + ", type=" + type + ", pic=" + pic + ", course_count=" + course_count + ", category_id=" + category_id
                + ", agency_id=" + agency_id + ", course_id=" + course_id + ", join_count=" + join_count + ", joined_count="
                + joined_count + ", service_start_time=" + service_start_time + ", service_end_time=" + service_end_time
                + ", content=" + content + ", status_text=" + status_text + ", type_text=" + type_text + ", liveList="
                + liveList + "]";
    }

}
