/*
 * Holds one live session as String fields plus an optional Pivot that pairs a category id with a
 * live id. toString prints every scalar and then the pivot through the pivot's own toString.
 */
package com.edu.k12.bean;

public class LiveBean extends Bean {
    private static final long serialVersionUID = -3613281571507766803L;

    public String id, title, uid, live_own, course_id, category_id, user_count, type, role, video_url, live_url,
            cover_pic, category_name, course_name, province_id, school, user_name, avatar, live_id, room_id, group_id,
            mobile, is_rec, status_text, like_count, can_record_video, is_can_see, agency_service_id;
    /**
     * Null until assigned; toString then prints pivot=null instead of failing.
     */
    public Pivot pivot;


    /**
     * Non-static inner class, so each Pivot holds a reference to its LiveBean and is created as
     * live.new Pivot(). Java serialization of a Pivot also writes the enclosing LiveBean along
     * with it.
     */
    public class Pivot extends Bean {
        private static final long serialVersionUID = -2745926368736660626L;

        public String category_id, live_id;

        @Override
        public String toString() {
            return "Pivot [category_id=" + category_id + ", live_id=" + live_id + "]";
        }
    }


    @Override
    public String toString() {
        return "LiveBean [id=" + id + ", title=" + title + ", uid=" + uid + ", live_own=" + live_own + ", course_id="
                + course_id + ", category_id=" + category_id + ", user_count=" + user_count + ", type=" + type + ", role="
                + role + ", video_url=" + video_url + ", live_url=" + live_url + ", cover_pic=" + cover_pic
                + ", category_name=" + category_name + ", course_name=" + course_name + ", pivot=" + pivot
                + ", province_id=" + province_id + ", school=" + school + ", user_name=" + user_name + ", avatar=" + avatar
                + ", live_id=" + live_id + ", room_id=" + room_id + ", group_id=" + group_id + ", mobile=" + mobile
                + ", is_rec=" + is_rec + ", status_text=" + status_text + ", like_count=" + like_count
                + ", can_record_video=" + can_record_video + ", is_can_see=" + is_can_see + ", agency_service_id="
                + agency_service_id + "]";
    }
}
