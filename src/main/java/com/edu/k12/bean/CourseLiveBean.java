/*
 * Holds a combined course and live-session record: a long run of String fields, a list of
 * CourseList entries and a list of UserBean teachers. CourseList is an inner type, so each
 * instance belongs to one CourseLiveBean. toString walks every field and both lists, so its output
 * grows with the list sizes.
 */
package com.edu.k12.bean;

import java.io.Serializable;
import java.util.List;

public class CourseLiveBean extends Bean {
    private static final long serialVersionUID = 5032272208684459809L;

    public String id, name, total_amount, type, pic, pic1, pic2, course_count, category_id, agency_id, course_id,
            join_count, joined_count, service_start_time, service_end_time, content, status_text, status, type_text,
            course_name, short_course_name, from_alias, agency_name, category_name, order_count, title, uid, live_own,
            user_count, role, video_url, live_url, cover_pic, review_percent, review_count, is_collection, teacher_name,
            teacher_school, is_buyer, live_id, group_id, room_id, live_uid, mobile, is_from, avatar, teacher_id,
            is_del, is_can_see, is_buy, is_consultation, agency_service_id;

    /**
     * Null until assigned; with Java serialization each CourseList element is written together
     * with the CourseLiveBean it belongs to.
     */
    public List<CourseList> course_list;
    /**
     * Null until assigned; serializing this bean also writes each UserBean in the list, which
     * fails at runtime if that object is not serializable.
     */
    public List<UserBean> teacherList;

    /**
     * Non-static inner class that implements Serializable directly instead of extending Bean. It
     * needs an enclosing CourseLiveBean to be created. It declares no serialVersionUID, so the JVM
     * derives one from the class shape; adding or removing a field changes that value, and copies
     * serialized earlier then fail to load.
     */
    public class CourseList implements Serializable {
        public String id, live_id, agency_id, service_id, position, live_name, status;

        @Override
        public String toString() {
            return "CourseList [id=" + id + ", live_id=" + live_id + ", agency_id=" + agency_id + ", service_id="
                    + service_id + ", position=" + position + ", live_name=" + live_name + ", status=" + status + "]";
        }

    }

    @Override
    public String toString() {
        // Follows declaration order loosely but places course_list right after type_text and
        // teacherList after cover_pic; null fields print as the text null.
        return "CourseLiveBean [id=" + id + ", name=" + name + ", total_amount=" + total_amount + ", type=" + type
                + ", pic=" + pic + ", pic1=" + pic1 + ", pic2=" + pic2 + ", course_count=" + course_count
                + ", category_id=" + category_id + ", agency_id=" + agency_id + ", course_id=" + course_id
                + ", join_count=" + join_count + ", joined_count=" + joined_count + ", service_start_time="
                + service_start_time + ", service_end_time=" + service_end_time + ", content=" + content
                + ", status_text=" + status_text + ", status=" + status + ", type_text=" + type_text + ", course_list="
                + course_list + ", course_name=" + course_name + ", short_course_name=" + short_course_name
                + ", from_alias=" + from_alias + ", agency_name=" + agency_name + ", category_name=" + category_name
                + ", order_count=" + order_count + ", title=" + title + ", uid=" + uid + ", live_own=" + live_own
                + ", user_count=" + user_count + ", role=" + role + ", video_url=" + video_url + ", live_url=" + live_url
                + ", cover_pic=" + cover_pic + ", teacherList=" + teacherList + ", review_percent=" + review_percent
                + ", review_count=" + review_count + ", is_collection=" + is_collection + ", teacher_name=" + teacher_name
                + ", teacher_school=" + teacher_school + ", is_buyer=" + is_buyer + ", live_id=" + live_id
                + ", group_id=" + group_id + ", room_id=" + room_id + ", live_uid=" + live_uid + ", mobile=" + mobile
                + ", is_from=" + is_from + ", avatar=" + avatar + ", teacher_id=" + teacher_id + ", is_del=" + is_del
                + ", is_can_see=" + is_can_see + ", is_buy=" + is_buy + ", is_consultation=" + is_consultation
                + ", agency_service_id=" + agency_service_id + "]";
    }

}
