/*
 * Application class that sets up shared services at startup and, in the main process only, tracks
 * the current activity and whether the app is in front through activity lifecycle callbacks.
 * onCreate installs a global RxJava error handler, stores the application context, and starts
 * toasts, logging and the ARouter router. It then registers the callbacks if the running process
 * name equals the package name. attachBaseContext gives WebView a per-process data directory
 * before installing MultiDex. The static state is shared by all callers: the weak current-activity
 * reference, the activity list and two counters. The callbacks here do not fill the list, so
 * callers add to it through addActivity, and the finish helpers walk it.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

public class BaseApp extends MultiDexApplication {

    /**
     * Latest activity reported as created, started or resumed. It is weak so a finished activity
     * can still be garbage collected. It is null until the first callback fires, and the three
     * getters below all return this same reference.
     */
    private static WeakReference<Activity> currentActivityRef;

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef;
    }

    public static WeakReference<Activity> getActivityRef() {
        return currentActivityRef;
    }

    public static WeakReference<Activity> getTopActivity() {
        return currentActivityRef;
    }

    /**
     * Plain, unsynchronized list kept in insertion order, so the last element is treated as the
     * top; the getters return the live list, not a copy.
     */
    private static List<Activity> activityStack = new ArrayList<>();

    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    public static List<Activity> getActivityList() {
        return activityStack;
    }

    public static List<Activity> getActivities() {
        return activityStack;
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void clearActivities() {
        activityStack.clear();
    }

    public static void finishActivity(String activityName) {
        if (activityStack == null || activityStack.size() <= 0) {
            return;
        }

        // Matches on the fully qualified class name and finishes only the first match.
        for (Activity activity : activityStack) {
            if (activityName.equals(activity.getClass().getName())) {
                activity.finish();
                break;
            }
        }
    }

    /** Finishes every activity but those of the given class name. */
    public static void finishAllExcept(String activityName) {
        // Iterates a copy so the loop does not fail if the list changes while activities are being
        // finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activityName.equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭给定的Activity上面的所有Activity
     */
    public static void finishActivitiesAbove(String activityName) {
        if (activityStack == null || activityStack.size() <= 0) {
            return;
        }

        // Walks from the top down, finishing each activity until the first one with the given
        // name, which stays open. Example: with list [A, B, C] and name A, C and then B are
        // finished; if nothing matches, every activity is finished.
        for (int index = activityStack.size() - 1; index >= 0; index--) {
            Activity activity = activityStack.get(index);
            //index之上的都finish.。
            if (!activityName.equals(activity.getClass().getName())) {
                activityStack.get(index).finish();
            } else {
                break;
            }
        }
    }


    /**
     * 处于前台的 Activity 计数
     */
    public static int foregroundCount = 0;
    /** Activities started and not yet stopped; 0 while the app is in the background. */
    public static int activityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Without a handler, RxJava 2 passes errors it can no longer deliver to the thread's
        // uncaught-exception handler; this sends them to the log instead.
        RxJavaPlugins.setErrorHandler(BaseApp::reportRxError);

        appContext = this;
        ToastUtils.init(this);
        Logger.setUserId(UserInfoConfig.getInstance().id);
        Logger.info("BaseApp", "BaseApp--------");
        ARouter.init(this);
        // Callbacks are registered only in the main process, whose name equals the package name.
        // If the name cannot be found, getProcessName returns null, the comparison fails and no
        // callbacks are registered.
        if (getPackageName().equals(getProcessName(this))) {
            registerLifecycleCallbacks();
        }
    }

    private static void reportRxError(Throwable rxErr) throws Exception {
        if (rxErr != null) {
            // Logs the cause with the message and substitutes a fixed text when the message is
            // null; a null throwable is ignored.
            Logger.e(rxErr.getCause(), rxErr.getMessage() == null ? "RxJavaCatch Null" : rxErr.getMessage());
        }
    }

    /**
     * API 28 及以上，非主进程中为 WebView 设置独立的数据目录后缀
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, ahead of onCreate, so the suffix is in place before any WebView can be
        // created in this process.
        setWebViewDataDirectory(this);
        MultiDex.install(this);
    }


    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null when that list is null or holds no match.
     */
    public String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }


    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Created, started and resumed all overwrite the current reference, so it ends up
                // on the activity that most recently reached any of these states.
                currentActivityRef = new WeakReference<>(activity);
                recordActivity(currentActivityRef);
                Log.e("onActivityCreated===", currentActivityRef.get() + "");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ++activityCount;
                currentActivityRef = new WeakReference<>(activity);
                recordActivity(currentActivityRef);
                // Started activities moving from 0 to 1 means the app came to the front.
                if (activityCount == 1) {
                    // OnAppFrontEventAtOnce is posted on every return to the front, while
                    // OnAppFrontEvent is skipped whenever ToastUtils.isTooFrequent(5000) reports
                    // true.
                    if (!ToastUtils.isTooFrequent(5000)) {
                        Logger.debug("BaseApp", "onActivityStarted activityCount:" + activityCount);
                        EventBus.getDefault().post(new OnAppFrontEvent());
                    }
                    EventBus.getDefault().post(new OnAppFrontEventAtOnce());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivityRef = new WeakReference<>(activity);
                recordActivity(currentActivityRef);
                // Counts resumed minus paused activities.
                ++foregroundCount;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug("BaseApp", "onPause : " + activity.getClass().getName());
                --foregroundCount;
                if (!ToastUtils.isTooFrequent()) {
                    Logger.debug("BaseApp", "onActivityPaused frontCount:" + foregroundCount);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --activityCount;
                // The background event is posted only when no activity is left resumed. Example: A
                // pauses (count 1 to 0), B resumes (0 to 1), then A stops with count 1, so nothing
                // is posted. Pressing Home pauses and then stops the last activity with count 0,
                // which posts it.
                if (foregroundCount == 0) {
                    EventBus.getDefault().post(new OnAppBackgroundEvent());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called with each new current-activity reference; it is empty here, so a subclass can
     * override it to keep its own record.
     */
    public void recordActivity(WeakReference<Activity> currentActivity) {
    }


    public void setWebViewDataDirectory(Context context) {
        // Applies only on API 28 and above and only in processes other than the main one; the main
        // process keeps the default directory.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(context);
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Set in onCreate, so it is still null during attachBaseContext.
     */
    public static Context appContext;

}
