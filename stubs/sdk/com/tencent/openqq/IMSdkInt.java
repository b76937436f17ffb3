// Stand-in for the Tencent IM SDK: IMSdkInt, which gives the numeric "tiny id" of the logged-in user
// (one per identifier, 0 when nobody is logged in).
package com.tencent.openqq;

import com.tencent.TIMManager;

import java.util.HashMap;
import java.util.Map;

public class IMSdkInt {
    private static final IMSdkInt INSTANCE = new IMSdkInt();

    private final Map<String, Long> tinyIds = new HashMap<String, Long>();

    public static IMSdkInt get() {
        return INSTANCE;
    }

    public long getTinyId() {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            return 0;
        }
        Long id = tinyIds.get(user);
        if (id == null) {
            id = (long) (tinyIds.size() + 1);
            tinyIds.put(user, id);
        }
        return id;
    }
}
