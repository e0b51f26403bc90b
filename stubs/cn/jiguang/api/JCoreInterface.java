// Stand-in for JCore (cn.jiguang.api.JCoreInterface), the base of the JPush SDK, which no registry
// here serves. A plain stand-in: the app key is the JPUSH_APPKEY meta-data of the manifest, read once
// JPushInterface.init has run; no service hands out a user id, so it is 0.
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class JCoreInterface {

    private static Context context;

    /** Called by JPushInterface.init. */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getAppKey() {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getUid() {
        // Fixed at 0 here; in JCore this is the id assigned once registration succeeds.
        return 0;
    }
}
