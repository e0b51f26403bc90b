// Stand-in for the Umeng common SDK (com.umeng.commonsdk), an outside analytics service no registry here serves:
// records that it was set up and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static volatile boolean initialized;

    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean getInitStatus() {
        return initialized;
    }
}
