/*
 * Compile-time string constants for outside platform ids and keys; Java inlines them into the
 * classes that read them, so a change needs those classes recompiled too.
 */
package com.zenlemex.chatpay.common.pay;

/**
 * App ids and keys of the outside platforms (WeChat, QQ, Sina, Bugly). The values are this
 * project's placeholders: the stand-in SDKs take any string.
 */
public class WxConfig {
    /**
     * APP_ID copies this value, so both names always match.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * The WeChat app id under the name the pay channel uses.
     */
    public static final String APP_ID = WX_APP_ID;
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}
