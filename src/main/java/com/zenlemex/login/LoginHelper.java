/*
 * Opens the login screen in one of two ways and sets up shared services for the login flow. init
 * sets up toasts and the Umeng social SDK, with app keys for WeChat, Sina Weibo and QQ.
 */
package com.zenlemex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlemex.login.activitys.LoginActivity;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import tv.zenlemex.core.util.ToastUtils;

public class LoginHelper {

    /**
     * In both entry points reportFlag reaches LoginActivity as the "reportFlag" extra.
     */
    public static void startLogin(Context context, boolean reportFlag) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("reportFlag", reportFlag);
        // CLEAR_TASK together with NEW_TASK finishes every activity already in the target task,
        // leaving login as its only screen; NEW_TASK also lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens login above the caller in the caller's task, without startLogin's flags, so the caller
     * stays behind login and gets its onActivityResult when login closes.
     */
    public static void startLoginForRelult(Activity activity, boolean reportFlag, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("reportFlag", reportFlag);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void init(Context context) {
        ToastUtils.init(context);
        initUmengSocial(context);
    }

    private static void initUmengSocial(Context context) {
        UMShareConfig mShareConfig = new UMShareConfig();
        // The config is built fully before it is handed to UMShareAPI, and platform keys are
        // registered afterwards.
        mShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(mShareConfig);
        PlatformConfig.setWeixin("WEIXIN_APPID", "WEIXIN_APPSECRET");
        PlatformConfig.setSinaWeibo("SINA_APPID", "SINA_APPSECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("QQ_APPID", "QQ_APPKEY");
    }
}
