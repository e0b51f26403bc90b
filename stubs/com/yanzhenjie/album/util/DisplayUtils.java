// Stand-in for com.yanzhenjie.album.util.DisplayUtils of the older Album releases, which the served Album 2.1.3 no
// longer holds: the screen height, measured from an activity's display.
package com.yanzhenjie.album.util;

import android.app.Activity;

public class DisplayUtils {
    public static int screenHeight;

    /** Reads the screen height of the activity's display again. */
    public static void reMeasure(Activity activity) {
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }
}
