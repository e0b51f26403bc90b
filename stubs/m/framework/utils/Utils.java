// Stand-in for m.framework.utils.Utils, a utility class of a framework module that is not in the sources.
package m.framework.utils;

import android.content.Context;

public class Utils {
    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
