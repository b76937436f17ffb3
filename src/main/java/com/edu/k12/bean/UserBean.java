/*
 * Holds one user profile as many String fields on top of UserInfo, so it can be passed wherever a
 * UserInfo is expected. The three constructors only forward their arguments to UserInfo and set
 * none of the String fields declared here, which callers fill afterwards. toString prints only
 * this class's fields, not UserInfo's state.
 */
package com.edu.k12.bean;

import com.edu.k12.avsdk.UserInfo;

/**
 * Extends UserInfo instead of Bean, so it is Serializable only if UserInfo is; it still declares
 * its own serialVersionUID.
 */
public class UserBean extends UserInfo {
    private static final long serialVersionUID = 458509448743683435L;

    public String id, user_name, avatar, mobile, school, signature, sex, name, role, sign_key, expire_time, created_at,
            updated_at, my_fans_count, my_follow_count, is_verify, live_status, follow_status, agency_id, uid, desc,
            is_exists, teacher_id, total_amount, teacher_name, agency_name, is_manager, is_auth, intro, start_time,
            end_time, position, headimagepath, username, degree, is_follow;

    /**
     * Forwards name, viewerCount, imageId and praiseCount to UserInfo unchanged; this class's own
     * name field stays null.
     */
    public UserBean(String name, int viewerCount, int imageId, int praiseCount) {
        super(name, viewerCount, imageId, praiseCount);
    }

    /**
     * Forwards phone, name and headImage to UserInfo; the mobile, name and headimagepath fields
     * here stay null.
     */
    public UserBean(String phone, String name, String headImage) {
        super(phone, name, headImage);
    }

    public UserBean(String phone, String name) {
        super(phone, name);
    }

    @Override
    public String toString() {
        return "UserBean [id=" + id + ", user_name=" + user_name + ", avatar=" + avatar + ", school=" + school
                + ", mobile=" + mobile + ", name=" + name + ", sex=" + sex + ", signature=" + signature + ", role="
                + role + ", sign_key=" + sign_key + ", expire_time=" + expire_time + ", created_at=" + created_at
                + ", updated_at=" + updated_at + ", my_fans_count=" + my_fans_count + ", my_follow_count="
                + my_follow_count + ", is_verify=" + is_verify + ", live_status=" + live_status + ", follow_status="
                + follow_status + ", agency_id=" + agency_id + ", uid=" + uid + ", desc=" + desc + ", teacher_id="
                + teacher_id + ", total_amount=" + total_amount + ", teacher_name=" + teacher_name + ", agency_name="
                + agency_name + ", is_manager=" + is_manager + ", is_auth=" + is_auth + ", intro=" + intro
                + ", start_time=" + start_time + ", end_time=" + end_time + ", position=" + position + ", headimagepath="
                + headimagepath + ", username=" + username + ", is_exists=" + is_exists + ", degree=" + degree
                + ", is_follow=" + is_follow + "]";
    }
}
