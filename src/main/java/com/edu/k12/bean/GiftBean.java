/*
 * Holds one gift record as String fields: the gift's own name, amount and picture, plus sender
 * details, gift_num, live_id and timestamps. Amounts and counts stay as text and must be parsed
 * before arithmetic.
 */
package com.edu.k12.bean;

public class GiftBean extends Bean {
    private static final long serialVersionUID = -3187885101513009368L;

    public String id, name, total_amount, pic_url, send_uid, send_user_name, send_user_avatar, gift_name, gift_id,
            gift_num, live_id, created_at, updated_at, money;

    @Override
    public String toString() {
        return "GiftBean [id=" + id + ", name=" + name + ", total_amount=" + total_amount + ", pic_url=" + pic_url
                + ", send_uid=" + send_uid + ", send_user_name=" + send_user_name + ", send_user_avatar="
                + send_user_avatar + ", gift_name=" + gift_name + ", gift_id=" + gift_id + ", gift_num=" + gift_num
                + ", live_id=" + live_id + ", created_at=" + created_at + ", updated_at=" + updated_at + "]";
    }
}
