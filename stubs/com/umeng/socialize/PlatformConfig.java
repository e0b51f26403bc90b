// Stand-in for Umeng share (com.umeng.socialize), an outside share service no registry here serves: the app keys of
// each platform are accepted; the stand-in shares nowhere, so it keeps none.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
