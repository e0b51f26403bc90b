/*
 * Short aliases for ToastUtils' dp conversion and double-click check.
 */
package tv.zenlemex.core.util;

/**
 * 尺寸换算与防重复点击
 */
public class SystemUtils {

    public static float dp2pxF(float dp) {
        return ToastUtils.dpToPxFloat(dp);
    }

    public static boolean isDoubleClick() {
        // This shares its timestamp with ToastUtils.isFastDoubleClick and
        // UIUtils.isFastDoubleClick, so a click accepted through any of them starts the window for
        // all of them.
        return ToastUtils.isFastDoubleClick();
    }
}
