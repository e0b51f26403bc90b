/*
 * Holds the application Context in a static field set by init. Every resource, dimension and toast
 * helper reads that field. Before init, getResources and everything built on it throw
 * NullPointerException, while show(CharSequence) silently does nothing. Toasts are routed to the
 * main thread through one Handler. Three independent synchronized timestamps back the click
 * checks. Most public methods are aliases of a few real ones, so changes belong in getString,
 * getColor, dpToPxFloat, show(CharSequence, int), runOnUiThread and the three click checks.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * 全局 Context、资源读取、Toast 与防重复点击的工具类，由 Application 调用 {@link #init(Context)}
 */
public class ToastUtils {

    /**
     * Default window for isFastClick and isFastDoubleClick, in milliseconds.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;
    /**
     * Default window for isTooFrequent, in milliseconds.
     */
    private static final long FREQUENT_INTERVAL = 3000L;

    /**
     * Holds the application context rather than the caller's context, so a static reference keeps
     * no Activity alive.
     */
    private static Context sContext;
    /**
     * Created when the class loads and bound to the main looper, so work posted from any thread
     * runs on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each click check keeps its own timestamp. Each starts at 0, so the first call of each check
     * is always accepted.
     */
    private static long sLastClickTime;
    private static long sLastDoubleClickTime;
    private static long sLastFrequentTime;

    public static void init(Context context) {
        // Falls back to the given context only when it has no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    public static Locale getLocale() {
        // Read from the current configuration on every call, so the result follows locale changes.
        return getResources().getConfiguration().locale;
    }

    /**
     * Uses the given context, not sContext, so it works before init. Any failure, such as an
     * unknown package, gives 0.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------- 资源 ----------------

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * A call with only a resource id resolves to getString(int) above, not to this varargs
     * version.
     */
    public static String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static int getColor(String name) {
        return getColorByName(name);
    }

    public static int getColorByName(String name) {
        // getIdentifier returns 0 when no color has that name, and getColor(0) then throws
        // Resources.NotFoundException.
        return getColor(getResources().getIdentifier(name, "color", getPackageName()));
    }

    /**
     * @return 颜色的 #RRGGBB 形式，用于 Html 文本
     */
    public static String getColorString(int resId) {
        // The mask drops the alpha byte and %06X pads to six digits. For example, 0x80FF0000
        // becomes "#FF0000", and 0xFF00FF00 becomes "#00FF00".
        return String.format("#%06X", 0xFFFFFF & getColor(resId));
    }

    public static int getDrawableIdByName(String name) {
        // Returns 0 when no drawable has that name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    public static int getDrawableId(String name) {
        return getDrawableIdByName(name);
    }

    public static int getDrawableResId(String name) {
        return getDrawableIdByName(name);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static float dimenToPx(int resId) {
        return getDimension(resId);
    }

    // ---------------- 尺寸 ----------------

    public static float dpToPxFloat(float dp) {
        // Multiplies by the display density: 10dp at density 2.0 gives 20.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 1.5dp at density 1.5 gives 2.25, then 2.75, then 2.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dpToPx(int dp) {
        // The cast is required. Without it the int argument would pick this same overload and
        // recurse forever.
        return dpToPx((float) dp);
    }

    public static int dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static float dp2px(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dip2px(int dp) {
        return dpToPx(dp);
    }

    public static float dipToPx(float dp) {
        return dpToPxFloat(dp);
    }

    // ---------------- Toast ----------------

    public static void show(CharSequence text, int duration) {
        if (text == null || text.length() == 0 || sContext == null) {
            return;
        }
        // A Toast must be created on a looper thread, so it is always built and shown on the main
        // thread.
        runOnUiThread(() -> Toast.makeText(sContext, text, duration).show());
    }

    public static void show(int resId, int duration) {
        // getString runs before the sContext check in show(CharSequence, int). A resource-id toast
        // before init therefore throws, and so does an unknown id.
        show(getString(resId), duration);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        // This and the other showX aliases below all use Toast.LENGTH_SHORT. Only showToast(int,
        // int) passes its own duration.
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(int resId, int duration) {
        show(resId, duration);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showToastById(int resId) {
        show(resId);
    }

    public static void showTip(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showToastText(CharSequence text) {
        show(text);
    }

    public static void showTextToast(CharSequence text) {
        show(text);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    // ---------------- 线程 ----------------

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the runnable runs immediately, before this call returns. From
            // other threads it is queued and runs later.
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Always queues the runnable, even when called on the main thread.
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    // ---------------- 防重复点击 ----------------

    /**
     * @param interval 可选的间隔毫秒数
     * @return 距上次点击不足间隔时返回 true（这次点击应被忽略）
     */
    public static synchronized boolean isFastClick(long... interval) {
        long now = System.currentTimeMillis();
        // Only the first interval value is used; further values are ignored.
        boolean fast = now - sLastClickTime < (interval.length > 0 ? interval[0] : FAST_CLICK_INTERVAL);
        // The time is stored only for accepted clicks, so ignored taps do not extend the window.
        // With 500 ms, taps at 0, 300 and 600 ms give false, true and false.
        if (!fast) {
            sLastClickTime = now;
        }
        return fast;
    }

    /**
     * Same rule as isFastClick but with its own timestamp, so the two checks never block each
     * other.
     */
    public static synchronized boolean isFastDoubleClick(long... interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastDoubleClickTime < (interval.length > 0 ? interval[0] : FAST_CLICK_INTERVAL);
        if (!fast) {
            sLastDoubleClickTime = now;
        }
        return fast;
    }

    public static synchronized boolean isTooFrequent(long... interval) {
        long now = System.currentTimeMillis();
        // Same rule as isFastClick, with a 3000 ms default and its own timestamp.
        boolean frequent = now - sLastFrequentTime < (interval.length > 0 ? interval[0] : FREQUENT_INTERVAL);
        if (!frequent) {
            sLastFrequentTime = now;
        }
        return frequent;
    }

    /**
     * @return 数据不为空（集合、Map、文本非空）时为 true
     */
    public static boolean isValid(Object target) {
        if (target == null) {
            return false;
        }
        if (target instanceof Collection) {
            return !((Collection<?>) target).isEmpty();
        }
        if (target instanceof Map) {
            return !((Map<?, ?>) target).isEmpty();
        }
        if (target instanceof CharSequence) {
            return ((CharSequence) target).length() > 0;
        }
        // Any other object counts as valid, including empty arrays and zero numbers.
        return true;
    }
}
