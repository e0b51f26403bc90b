/*
 * Starts OnePxActivity when the screen turns off or the user unlocks the device; every received
 * action is logged first, and any other action stops after that log line.
 */
package com.zenlemex.chatapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.activity.OnePxActivity;

import tv.zenlemex.core.log.Logger;

public class OnePixelReceiver extends BroadcastReceiver {
    private String tag = OnePixelReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e(tag, "--OnePixelReceiver ------ " + intent.getAction());
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // A failure while starting the activity is caught here, so it does not propagate out
            // of onReceive.
            try {
                Intent onePxIntent = new Intent(context, OnePxActivity.class);
                // A receiver's Context is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                onePxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(onePxIntent);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
}
