// Stand-in for the Tencent Bugly crash reporter (imsdk edition): CrashReport.setUserId, which names the
// user in crash reports. No reports are made here, so the id is not kept.
package com.tencent.bugly.imsdk.crashreport;

public class CrashReport {
    public static void setUserId(String id) {
    }
}
