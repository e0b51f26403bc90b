// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: tells whether a sign-in page is open.
package cn.jiguang.verifysdk.auth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.jiguang.verifysdk.CtLoginActivity;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    public static final AtomicBoolean loginActivityStarted = new AtomicBoolean(false);

    int orientation;

    public ActivityLifecycleMonitor(int orientation) {
        this.orientation = orientation;
    }

    private static boolean isLoginPage(Activity activity) {
        return activity instanceof CtLoginActivity
                || activity instanceof com.cmic.sso.sdk.activity.LoginAuthActivity
                || activity instanceof com.cmic.sso.sdk.activity.OAuthActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isLoginPage(activity)) {
            loginActivityStarted.set(true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isLoginPage(activity)) {
            loginActivityStarted.set(false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
