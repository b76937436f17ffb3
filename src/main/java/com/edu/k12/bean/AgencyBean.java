/*
 * Holds one agency record as public String fields plus a list of tags, and renders all of them in
 * toString. Every scalar value, counts and flags included, is kept as text, so callers parse it
 * before doing arithmetic or tests on it.
 */
package com.edu.k12.bean;

import java.util.ArrayList;
import java.util.List;

public class AgencyBean extends Bean {
    private static final long serialVersionUID = 2559104133702851462L;

    public String id, name, uid, pic, is_verify, fans_count, follow_count, is_follow, agency_id, agency_name, is_manager,
            is_auth, service_id, intro, start_time, end_time, position, address, own_uid, desc, is_corporate, corporate_name,
            avatar, is_show, signature;
    /**
     * Starts as an empty ArrayList, so it is never null unless reassigned; in toString each
     * TagBean prints with its nested PivotBean inside it.
     */
    public List<TagBean> mTagList = new ArrayList<TagBean>();

    @Override
    public String toString() {
        return "AgencyBean [id=" + id + ", name=" + name + ", uid=" + uid + ", pic=" + pic + ", is_verify=" + is_verify
                + ", fans_count=" + fans_count + ", follow_count=" + follow_count + ", is_follow=" + is_follow
                + ", agency_id=" + agency_id + ", agency_name=" + agency_name + ", is_manager=" + is_manager + ", is_auth="
                + is_auth + ", service_id=" + service_id + ", intro=" + intro + ", start_time=" + start_time + ", end_time="
                + end_time + ", position=" + position + ", address=" + address + ", own_uid=" + own_uid + ", desc=" + desc
                + ", is_corporate=" + is_corporate + ", corporate_name=" + corporate_name + ", avatar=" + avatar
                + ", mTagList=" + mTagList + ", is_show=" + is_show + ", signature=" + signature + "]";
    }
}
