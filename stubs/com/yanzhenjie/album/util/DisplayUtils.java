// Stand-in for com.yanzhenjie.album.util.DisplayUtils, which the served Album 2.1.3 no longer holds: the screen size,
// measured again from an activity's display on each reMeasure.
package com.yanzhenjie.album.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static int screenWidth;
    public static int screenHeight;

    public static void reMeasure(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
