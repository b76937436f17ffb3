// Stand-in for the Tencent Bugly crash reporter (imsdk edition): CrashReport only keeps the user id
// that reports would carry. Nothing is sent.
package com.tencent.bugly.imsdk.crashreport;

public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
