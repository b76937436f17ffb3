// Stand-in for the Tencent IM SDK: TIMGroupManager, which creates chat groups. Each new group gets a
// fresh id, answered on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    /** Created groups: id to member list. */
    private final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void createGroup(String type, List<String> members, String name, final TIMValueCallBack<String> callBack) {
        final String groupId = "@TGS#" + (groups.size() + 1);
        groups.put(groupId, new ArrayList<String>(members));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(groupId);
            }
        });
    }
}
