// Stand-in for the Tencent IM SDK: TIMCallBack, the answer to login/logout (called on the main thread).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
