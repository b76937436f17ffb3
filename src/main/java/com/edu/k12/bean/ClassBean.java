/*
 * Holds a class offering as String fields plus two lists: one of the nested TeacherBean type and
 * one of CourseBean entries. Both lists start empty. toString prints the scalars and both lists,
 * each element through its own toString.
 */
package com.edu.k12.bean;

import java.util.ArrayList;
import java.util.List;

public class ClassBean extends Bean {
    private static final long serialVersionUID = -7603083176039070508L;

    public String id, name, pic, type, total_amount, course_count, category_id, agency_id, course_id, join_count,
            joined_count, service_start_time, service_end_time, content, review_percent, review_count, type_text;
    /**
     * Empty at construction, so callers can add to it without a null check; its elements are the
     * inner TeacherBean type, not a top-level bean.
     */
    public List<ClassBean.TeacherBean> teacherList = new ArrayList<TeacherBean>();
    public List<CourseBean> cbList = new ArrayList<CourseBean>();

    /**
     * Non-static inner class: every TeacherBean keeps a hidden reference to a ClassBean, so it is
     * created as outer.new TeacherBean(). Java serialization of a TeacherBean also writes that
     * enclosing ClassBean.
     */
    public class TeacherBean extends Bean {
        private static final long serialVersionUID = 6964324098734456423L;

        public String id, agency_id, uid, avatar, desc, user_name;

        @Override
        public String toString() {
            return "TeacherBean [id=" + id + ", agency_id=" + agency_id + ", uid=" + uid + ", avatar=" + avatar + ", desc="
                    + desc + ", user_name=" + user_name + "]";
        }
    }

    @Override
    public String toString() {
        return "ClassBean [id=" + id + ", name=" + name + ", pic=" + pic + ", type=" + type + ", total_amount="
                + total_amount + ", course_count=" + course_count + ", category_id=" + category_id + ", agency_id="
                + agency_id + ", course_id=" + course_id + ", join_count=" + join_count + ", joined_count=" + joined_count
                + ", service_start_time=" + service_start_time + ", service_end_time=" + service_end_time + ", content="
                + content + ", teacherList=" + teacherList + ", review_percent=" + review_percent + ", review_count="
                + review_count + ", type_text=" + type_text + ", cbList=" + cbList + "]";
    }


}
