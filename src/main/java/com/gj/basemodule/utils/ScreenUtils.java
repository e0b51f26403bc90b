/*
 * Static helpers that read the display size from the context's resources, give the version code
 * and a User-Agent string, and report the notification state. The three notification checks build
 * on one another. From Android O the channel and popup checks go through every channel the app
 * has, and the popup check also requires app-wide notifications to be on.
 */
package com.gj.basemodule.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import com.gj.basemodule.common.Constants;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Screen size, notification permission and app identity facts.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getVersionCode(Context context) {
        return ToastUtils.getVersionCode(context);
    }

    /** The User-Agent the app's requests carry. */
    public static String getUserAgent() {
        // Joins the package id, version name, channel and Android release into space-separated
        // name/value tokens. The channel is looked up with the context from ToastUtils, not a
        // passed one.
        return "zenlemex_android zenlemex_package/" + Constants.PACKAGE_ID + " zenlemex_version/"
                + ActivityUtils.getVersionName() + " zenlemex_channel/" + ChannelUtils.getChannel(ToastUtils.getContext())
                + " android/" + Build.VERSION.RELEASE;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether no notification channel of the app is switched off. */
    public static boolean isNotificationChannelEnabled(Context context) {
        // Channels exist only from Android O, so earlier systems have none that could be switched
        // off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            // Without a manager there is nothing to check, so the answer is yes.
            return true;
        }
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            // One blocked channel is enough to return false; an app with no channels gets true.
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }

    /** Whether the app's notifications may pop up (heads-up) over the screen. */
    public static boolean isNotificationPopupEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before O, heads-up rests on the app-wide switch alone.
            return isNotificationEnabled(context);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            // Unlike the channel check, a missing manager here counts as no popups.
            return false;
        }
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            // Every channel must be at least IMPORTANCE_HIGH; a channel at IMPORTANCE_DEFAULT, for
            // example, makes the answer false.
            if (channel.getImportance() < NotificationManager.IMPORTANCE_HIGH) {
                return false;
            }
        }
        return isNotificationEnabled(context);
    }
}
