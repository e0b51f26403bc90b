/*
 * Handles broadcasts from the JPush SDK: it logs the extras, drops everything while the app has
 * open activities, and otherwise branches on the intent action. A custom message is parsed into a
 * PushMessage and shown through PushDispatcher, and type 6 messages are kept only for the
 * logged-in user they address. A new registration id is reported to the server, a received
 * notification just clears the tray, and an opened notification is parsed and dispatched as a
 * click. parsePushMessage supplies the message for both the show path and the click path.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.common.push.PushMessage;
import com.lormedex.calridex.common.push.PushDispatcher;
import com.lormedex.calridex.common.push.PushNotifier;
import com.lormedex.user.api.AppConfigRepository;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.observer.ErrorToastObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * One repository per receiver instance, used only to report a new registration id to the
     * server.
     */
    private AppConfigRepository appConfigRepository=new AppConfigRepository();
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("JPushReceiver","收到推送",true);
        Bundle bundle = intent.getExtras();
        // Intents without extras are ignored before any logging or action check takes place.
        if (null == bundle) return;
        // Logging sits in its own try block, so a failure while formatting the extras cannot stop
        // the dispatch below.
        try{
            Logger.info("JPushReceiver", "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle), true);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This early return comes before the action is checked, so registration-id and
        // notification-opened broadcasts are also dropped while both activity checks hold.
        if (!BaseApp.getActivities().isEmpty() && BaseApp.activityCount > 0) {
            // 有活动界面时不处理消息，直接清除通知栏
            JPushInterface.clearAllNotifications(context);
            return;
        }
        try {
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // 透传消息、自定义通知栏消息肯定在这里收到
                PushMessage pushMessage = parsePushMessage(bundle);
                // 过滤掉非目标用户的私信
                if(pushMessage.messageType==6){
                    // Type 6 messages are dropped when no user is logged in or when toUid differs
                    // from the current user's id; other message types skip both checks.
                    if(!UserInfoConfig.getInstance().isLogin) return;
                    if(!pushMessage.toUid.equals(UserInfoConfig.getInstance().id)) return;
                }
                PushDispatcher dispatcher = new PushDispatcher();
                Logger.warn("JPushReceiver","收到自定义消息了------极光通道------");
                dispatcher.showPush(context, pushMessage);
            } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.debug("JPushReceiver","接收Registration Id : " + regId);
                // The id is reported only when a PHPSESSID cookie is present, the id is non-empty
                // and AppConfig.jpushRegisted is set; otherwise it is only logged.
                if(!TextUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))&&
                        !TextUtils.isEmpty(regId)&&
                        AppConfig.getInstance().jpushRegisted){
                    appConfigRepository.registerJpush(regId).subscribe(new ErrorToastObserver(false));
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.warn("JPushReceiver","收到极光的通知了----厂商通道------");
                JPushInterface.clearAllNotifications(context);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.error("JPushReceiver","打开了极光的通知》。。。。");
                PushMessage pushMessage = parsePushMessage(bundle);
                PushDispatcher dispatcher = new PushDispatcher();
                dispatcher.dispatchClick(context, pushMessage, PushNotifier.isLoggedIn());
            }
        } catch (Exception e) {
            Log.e("DevLog", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

    }

    /**
     * Builds a PushMessage from the JSON in EXTRA_EXTRA, then overwrites title, content,
     * registration id and message id with the bundle's own fields, so those four values come from
     * the bundle, not the JSON.
     */
    @NonNull
    private PushMessage parsePushMessage(Bundle bundle) {
        String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
        PushMessage pushMessage = GsonHelper.getInstance().fromJson(msg,PushMessage.class);
        pushMessage.title = bundle.getString(JPushInterface.EXTRA_TITLE);
        pushMessage.content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        pushMessage.registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        pushMessage.msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        return pushMessage;
    }
    /**
     * Puts each key on its own line for the log. The notification id and the connection flag are
     * read with typed getters, because Bundle.getString returns null for values that are not
     * strings.
     */
    private String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
