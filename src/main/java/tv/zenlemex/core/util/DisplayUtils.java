/*
 * Delegates dp-to-pixel conversion to ToastUtils under both names.
 */
package tv.zenlemex.core.util;

/**
 * dp 与 px 的换算
 */
public class DisplayUtils {

    public static int dp2px(int dp) {
        return ToastUtils.dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return ToastUtils.dpToPx(dp);
    }
}
