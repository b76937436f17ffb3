// Stand-in for the Tencent IM SDK: TIMManager, the entry point of the sign-in/chat service. It keeps
// the logged-in identifier and answers login/logout on the main thread. No network is used.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TIMManager {
    /** Stand-in error code: login with an empty identifier or user signature. */
    public static final int ERR_INVALID_SIG = 70003;

    private static final TIMManager INSTANCE = new TIMManager();

    private Context context;
    private int env;
    private TIMLogLevel logLevel;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Idempotent; the app calls it many times. */
    public void init(Context context) {
        this.context = context;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setLogLevel(TIMLogLevel level) {
        this.logLevel = level;
    }

    public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack callBack) {
        final String identifier = user == null ? null : user.getIdentifier();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                    callBack.onError(ERR_INVALID_SIG, "identifier or user signature is empty");
                    return;
                }
                loginUser = identifier;
                callBack.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loginUser = "";
                callBack.onSuccess();
            }
        });
    }

    /** The identifier of the logged-in user, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }
}
