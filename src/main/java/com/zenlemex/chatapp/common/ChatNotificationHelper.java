/*
 * Asks the user to turn on notifications, and posts a notification that leads to the app's system
 * settings. Every path of promptNotificationPermission ends by posting OnSerialDialogDismissEvent,
 * either at once or when its dialog is dismissed. It shows that dialog only when more than three
 * days have passed, using the timestamp kept in StrategyWindowCache. showNotificationSettings
 * stands alone and needs only the context from ToastUtils.
 */
package com.zenlemex.chatapp.common;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.fourwy.mlynf.R;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.utils.ScreenUtils;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class ChatNotificationHelper extends NotificationHelperBase {
    public static void promptNotificationPermission(Context activity) {
        // With both settings already on there is nothing to ask, so the event goes out at once and
        // the stored timestamp is left as it is.
        if (ScreenUtils.isNotificationEnabled(activity) && ScreenUtils.isNotificationPopupEnabled(activity)) {
            AnalyticsLogger.log("mmmm", "发送下一个事件74");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }

        // Elapsed milliseconds divided by 86,400,000 give days. For example, 4 days elapsed gives
        // 4 > 3 and shows the dialog, exactly 3 gives 3 and does not, and a timestamp never set,
        // read as 0, qualifies.
        float diff = System.currentTimeMillis() - StrategyWindowCache.getInstance().getNotificationTime();
        if (diff / (24 * 60 * 60 * 1000) > 3) {
            // At least one setting is off here, so the list holds one or two tips, one for each
            // disabled setting.
            List<String> tips = new ArrayList<>();
            if (!ScreenUtils.isNotificationEnabled(activity)) {
                tips.add(ToastUtils.getString(R.string.notification_tip_1));
            }
            if (!ScreenUtils.isNotificationPopupEnabled(activity)) {
                tips.add(ToastUtils.getString(R.string.notification_tip_2));
            }
            Dialog dialog = showPermissionDialog(activity, tips);

            dialog.setOnDismissListener(ChatNotificationHelper::onPermissionDialogDismiss);

            // The timestamp is saved only when the dialog is shown, so a prompt within the next
            // three days takes the else branch.
            StrategyWindowCache.getInstance().setNotificationTime(System.currentTimeMillis());
        } else {
            AnalyticsLogger.log("mmmm", "发送下一个事件102");

            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    private static void onPermissionDialogDismiss(DialogInterface dialog) {
        AnalyticsLogger.log("mmmm", "发送下一个事件96");

        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }


    public static void showNotificationSettings() {
        NotificationManager manager = (NotificationManager) ToastUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        //跳到App详细设置界面
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The explicit component targets the Settings app's installed-app details screen, and the
        // package data selects this app.
        ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        intent.setComponent(componentName);
        intent.setData(Uri.parse("package:" + ToastUtils.getContext().getPackageName()));//设置包名
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ToastUtils.getContext(), "chang_ban_channel");
        builder.setContentTitle("开启消息推送")
                .setContentText("不再错过心仪的ta发来的消息啦")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(ToastUtils.getResources(), R.drawable.icon_logo))
                .setSmallIcon(R.drawable.icon_notification)
                .setContentIntent(PendingIntent.getActivity(ToastUtils.getContext(), 0, intent, 0));
        Notification notification = builder.build();
        String channelId = "chang_ban_channel";
        // Android8.0通知适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String subscribeName = "subscribeName";
            String description = "description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, subscribeName, importance);
            channel.setDescription(description);
            manager.createNotificationChannel(channel);
        }
        // Plain assignment replaces any flags the builder set and leaves the notification ongoing,
        // so the user cannot swipe it away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // A random id on each call means repeated calls add separate notifications instead of
        // replacing the earlier one.
        manager.notify(UUID.randomUUID().hashCode(), notification);
    }
}
