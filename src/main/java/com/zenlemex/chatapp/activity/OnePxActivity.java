/*
 * Shrinks its own window to a single pixel at the top-left corner and closes itself once the
 * device is interactive again. onCreate sets that size and position, and onResume runs the check
 * each time the page comes to the front.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keep-alive page of one pixel in the corner, started by OnePixelReceiver when the screen goes
 * off; it closes itself as soon as the screen is on again.
 */
public class OnePxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A missing PowerManager keeps the page open; isInteractive true means the screen is on,
        // so the page finishes.
        if (powerManager != null && powerManager.isInteractive()) {
            finish();
        }
    }
}
