/*
 * A static facade that forwards resources, toasts, threading and click checks to ToastUtils. It
 * adds only px2dp and convertColor, so it also depends on ToastUtils.init having run.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * 界面相关的工具方法，资源与 Toast 由 {@link ToastUtils} 提供
 */
public class UIUtils {

    public static Context getContext() { return ToastUtils.getContext(); }
    public static Resources getResources() { return ToastUtils.getResources(); }
    public static String getString(int resId) { return ToastUtils.getString(resId); }
    public static String getString(int resId, Object... args) { return ToastUtils.getString(resId, args); }
    public static String getFormattedString(int resId, Object... args) { return ToastUtils.getString(resId, args); }
    public static int getColor(int resId) { return ToastUtils.getColor(resId); }
    public static int getColorByName(String name) { return ToastUtils.getColorByName(name); }
    public static String getColorString(int resId) { return ToastUtils.getColorString(resId); }
    public static int getDrawableResId(String name) { return ToastUtils.getDrawableResId(name); }
    public static int dip2px(int dp) { return ToastUtils.dip2px(dp); }
    public static int dp2px(int dp) { return ToastUtils.dp2px(dp); }
    /**
     * The float overload keeps the unrounded pixel value, while the int overloads round to the
     * nearest pixel.
     */
    public static float dp2px(float dp) { return ToastUtils.dp2px(dp); }

    public static int px2dp(float px) {
        // Divides by density and rounds half up for positive values. At density 2, 30 pixels gives
        // 15 and 31 pixels gives 16.
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return 颜色的 #RRGGBB 形式（去掉透明度，供 Html 使用），无法解析时为 null
     */
    public static String convertColor(String color) {
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names. The mask drops
            // alpha, so "#80112233" becomes "#112233" and "red" becomes "#FF0000".
            return String.format("#%06X", 0xFFFFFF & Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void show(int resId) { ToastUtils.show(resId); }
    public static void showToast(CharSequence text) { ToastUtils.show(text); }
    public static void showToast(int resId) { ToastUtils.show(resId); }
    public static void showToastRes(int resId) { ToastUtils.show(resId); }
    public static void showToastText(CharSequence text) { ToastUtils.show(text); }
    public static void runOnUiThread(Runnable runnable) { ToastUtils.runOnUiThread(runnable); }
    /**
     * The click checks share ToastUtils' timestamps, so a click accepted here also starts the
     * window for calls made through ToastUtils.
     */
    public static boolean isFastClick(long... interval) { return ToastUtils.isFastClick(interval); }
    public static boolean isFastDoubleClick(long... interval) { return ToastUtils.isFastDoubleClick(interval); }
}
