/*
 * A service that refuses binding and, while alive, listens on the shared MessageBus for
 * "onChatMatch" messages and logs their content. It registers in onCreate and unregisters in
 * onDestroy with the same topic and listener, so the bus drops this service once it stops.
 */
package com.lormedex.calridex;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import tv.zenlemex.core.log.LogUtils;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageSource;

public class MainService extends Service implements MessageListener {
    private static final String TAG = "MainService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes every bind request fail, so the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.d(TAG, "onCreate ----- ");

        MessageBus.getInstance().register("onChatMatch", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().unregister("onChatMatch", this);
    }

    @Override
    public void onMessage(MessageSource messageInfo) {
        // messageInfo is dereferenced with no null check, so the bus must pass a non-null source.
        LogUtils.d(TAG, "onMessageReceive  messageInfo ----- " + messageInfo.content);
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    }
}
