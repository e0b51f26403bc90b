/*
 * Posts call-related system notifications. A static initializer runs once, on first use of the
 * class; it gets the NotificationManager from ToastUtils' context and, on Android 8.0 and later,
 * registers one high-importance channel with a bundled sound. showCallNotification opens
 * CallUpActivity when tapped, carrying the log id, uid and live type. showNotification wraps a
 * caller-supplied intent in a broadcast. postDismissEvent only posts an event and does not itself
 * cancel anything.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lormedex.calridex.call.DismissNotificationEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallUpActivity;
import com.calridex.audiochat.onevone.constant.OVOConstants;
import com.gj.basemodule.common.Constants;

import java.util.Random;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class CallNotifier {
    private static final String CHANNEL_ID = "channelId_" + Constants.PACKAGE_ID;

    private static int BASE_NOTIFY_ID = 10001;
    private static boolean useFixedId = false;

    private static NotificationManager notificationManager;

    static {
        Context context = ToastUtils.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android keeps a channel's sound and importance once created, so changes here do not
        // reach devices that already have this channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_response_bgm_android);
            channel.setSound(uri, audioAttributes);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void showCallNotification(Context context,
                                            String uid,
                                            String name,
                                            boolean isVideo,
                                            int liveType,
                                            int logId) {
        // With useFixedId false the id is random in 0 to 999, so each call gets its own
        // notification, and two calls that draw the same number replace each other. With
        // useFixedId true every notification replaces the one at 10001.
        int notifyId = useFixedId ? BASE_NOTIFY_ID : (new Random()).nextInt(1000);

        Intent callIntent = new Intent(context, CallUpActivity.class);
        Log.d("TAG", "showNotify: -----logIdddd--------" + logId);
        callIntent.putExtra("LOG_ID", logId);
        callIntent.putExtra("EXTRA_UID", uid);
        callIntent.putExtra("EXTRA_TYPE", OVOConstants.TYPE_CALL_UP);
        callIntent.putExtra("EXTRA_LIVE_TYPE", liveType);
        // CLEAR_TOP with SINGLE_TOP reuses a CallUpActivity already on top, delivering the new
        // extras through onNewIntent instead of stacking another instance.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id doubles as the request code, so notifications with different ids
        // keep separate PendingIntents. With a shared code, FLAG_UPDATE_CURRENT would overwrite
        // the extras of the earlier one.
        PendingIntent pi = PendingIntent.getActivity(context, notifyId, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title;
        if (isVideo) {
            title = ToastUtils.getString(R.string.invite_video_call);
        } else {
            title = ToastUtils.getString(R.string.invite_voice_call);
        }

        // The caller's name is the title, and the voice or video invitation text is the body.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(name)
                .setContentText(title)
                .setContentIntent(pi);
        // setChannelId exists only from API 26; below that the notification has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // On API 26 and later the channel's sound and importance govern, so these defaults only
        // matter on older versions.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(notifyId, notification);
    }

    public static void showNotification(Context context, Intent callIntent, String title, String message) {
        int notifyId = useFixedId ? BASE_NOTIFY_ID : (new Random()).nextInt(1000);

        // callIntent is modified in place: EXTRA_TYPE and the flags are written onto the caller's
        // object.
        callIntent.putExtra("EXTRA_TYPE", OVOConstants.TYPE_CALL_UP);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pi = getBroadcastIntent(context, callIntent);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(notifyId, notification);
    }

    /**
     * A random request code keeps every PendingIntent separate, so FLAG_UPDATE_CURRENT never
     * rewrites the extras of an earlier notification's intent.
     */
    private static PendingIntent getBroadcastIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(
                context,
                UUID.randomUUID().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only posts DismissNotificationEvent to the default EventBus; removing notifications is left
     * to its subscribers.
     */
    public static void postDismissEvent(Context context) {
        EventBus.getDefault().post(new DismissNotificationEvent());
    }
}
