// Stand-in for Tencent Bugly (com.tencent.bugly), an outside crash-report service: reports are accepted and sent
// nowhere (the served crashreport AAR needs native libraries that can't load here).
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String userId) {
    }

    public static void postException(int category, String errorType, String errorMsg, String stack,
                                     Map<String, String> extraInfo) {
    }
}
