/*
 * Holds one order record as String fields covering the service, its teacher and linked live-room
 * data, plus a list of CourseBean entries. All values, amounts and timestamps included, are text,
 * and toString renders them with the course list nested inside.
 */
package com.edu.k12.bean;

import java.util.List;

public class OrderBean extends Bean {
    private static final long serialVersionUID = 5292224384523438476L;

    public String agency_id, agency_service_id, total_amount, service_pic, service_title, service_start_time,
            service_end_time, type, status, status_text, type_text, order_no, service_teacher, service_teacher_id,
            created_at, id, name, is_from, pic, pic1, course_id, category_id, uid, mobile, group_id, room_id, title,
            live_own, live_id, live_uid, avatar, cover_pic, category_name, course_name, teacher_name, teacher_school,
            is_buyer;

    /**
     * Null until assigned; each CourseBean can carry its own liveList, so toString may print three
     * levels: order, courses and live entries.
     */
    public List<CourseBean> list;

    @Override
    public String toString() {
        // Prints list right after type_text instead of at the end, so a log line shows the course
        // entries before order_no.
        return "OrderBean [agency_id=" + agency_id + ", agency_service_id=" + agency_service_id + ", total_amount="
                + total_amount + ", service_pic=" + service_pic + ", service_title=" + service_title
                + ", service_start_time=" + service_start_time + ", service_end_time=" + service_end_time + ", type="
                + type + ", status=" + status + ", status_text=" + status_text + ", type_text=" + type_text + ", list="
                + list + ", order_no=" + order_no + ", service_teacher=" + service_teacher + ", service_teacher_id="
                + service_teacher_id + ", created_at=" + created_at + ", id=" + id + ", name=" + name + ", is_from="
                + is_from + ", pic=" + pic + ", pic1=" + pic1 + ", course_id=" + course_id + ", category_id="
                + category_id + ", uid=" + uid + ", mobile=" + mobile + ", group_id=" + group_id + ", room_id=" + room_id
                + ", title=" + title + ", live_own=" + live_own + ", live_id=" + live_id + ", live_uid=" + live_uid
                + ", avatar=" + avatar + ", cover_pic=" + cover_pic + ", category_name=" + category_name + ", course_name="
                + course_name + ", teacher_name=" + teacher_name + ", teacher_school=" + teacher_school + ", is_buyer="
                + is_buyer + "]";
    }
}
