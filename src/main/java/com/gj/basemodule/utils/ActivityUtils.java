/*
 * Reads the app's own package data through the package manager and asks the activity manager about
 * running processes, services and tasks. packageInfo is the shared lookup. When the package is not
 * found it yields null, and each caller turns that into "", 0 or false instead of throwing.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import java.security.MessageDigest;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Facts about the installed app and its running components.
 */
public class ActivityUtils {

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo(ToastUtils.getContext(), 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Compares dotted versions part by part as numbers (leading digits; a missing part is 0): <0, 0 or >0. */
    public static int compareVersion(String version, String base) {
        // split takes a regex, so the dot is escaped. For example, "1.10" against "1.9" compares 1
        // with 1, then 10 with 9, and returns 1. "2.0" against "2" returns 0 because the absent
        // part counts as 0.
        String[] a = version.split("\\.");
        String[] b = base.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? versionPart(a[i]) : 0;
            long y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Cuts from the first non-digit to the end, so "3b2" gives "3" and "rc1" gives "", which
        // counts as 0.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo(ToastUtils.getContext(), 0);
        return info == null ? 0 : info.versionCode;
    }

    /** MD5 of the app's signing certificate, as upper-case hex; "" when it can't be read. */
    public static String getSignMd5(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            // Only the first signer is hashed.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X prints a byte unsigned, so -1 becomes "FF", and the 16 MD5 bytes give 32
                // characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // When the process list is unavailable or lacks this pid, it falls back to the
        // application's declared process name.
        return context.getApplicationInfo().processName;
    }

    /** Whether a service whose class simple name is the given one runs in this app. */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            ComponentName component = service.service;
            // Matching is by suffix, so any class name ending in the given text counts. For
            // example, "PlayService" matches both "a.PlayService" and "a.AutoPlayService".
            if (component != null && component.getClassName().endsWith(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the top task's top activity is the one of the given simple name. */
    public static boolean isOnTop(Context context, String name) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Uses the same suffix match as isServiceRunning, applied to the top activity of the
        // single most recent task.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return tasks.get(0).topActivity.getClassName().endsWith(name);
    }

    /** Opens WeChat; false when it isn't installed. */
    public static boolean openWeChat(Activity activity) {
        // Null when no installed package of that name has a launcher entry, which gives false.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
