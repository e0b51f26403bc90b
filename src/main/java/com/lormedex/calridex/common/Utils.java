/*
 * Gathers stateless helpers plus one piece of shared state: the time of the last accepted click,
 * which every isFastDoubleClick caller in the app shares. dip2px and the resource helpers read
 * CalridexApp.appContext, and metrics falls back to the system display metrics when that context
 * is not set. Every level icon url comes from MedalUtils.buildLevelIconUrl, given a prefix and the
 * level as text. The three getImageToSpannableString forms all end in imageSpan, which lays a
 * drawable over a single space so the image can sit inside any text.
 */
package com.lormedex.calridex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.gj.basemodule.utils.MedalUtils;
import com.lormedex.calridex.CalridexApp;

/**
 * Helpers of the live module: click throttling, sizes, flags sent as strings, level icons and
 * image spans.
 */
public final class Utils {

    /** Live type of social rooms, which open through the social entry points. */
    private static final String SOCIAL_LIVE_TYPE = "2";
    /**
     * Throttle window in ms that the no-argument isFastDoubleClick uses.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static final String CHARM_LEVEL_PIX = "charm_level_";
    private static final String CARD_SUFFIX = "_card";

    /**
     * Elapsed-realtime ms of the last accepted click. The value 0 means no click has been accepted
     * yet, so the first call always passes.
     */
    private static long lastClickTime;

    private Utils() {
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_INTERVAL);
    }

    /**
     * True when the previous call was less than interval ms ago; a refused click does not restart
     * the interval.
     */
    public static boolean isFastDoubleClick(long interval) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes. With
        // an interval of 500: a click accepted at 1000 makes a call at 1300 refused, and 1000
        // stays stored. A call at 1500 is then accepted, since 500 is not below 500, and 1500 is
        // stored.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The constant's equals is called, so a null liveType gives false and raises nothing.
     */
    public static boolean isSocialLive(String liveType) {
        return SOCIAL_LIVE_TYPE.equals(liveType);
    }

    /**
     * Resources.getSystem() is used only while the app context is still null.
     */
    private static DisplayMetrics metrics() {
        Context context = CalridexApp.appContext;
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Gives the same result as dip2px.
     */
    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /**
     * Scales a pixel size of a network image, drawn for a density of 2, to this screen.
     */
    public static int px2px(Context context, int px) {
        // Divides by 2 because the source size is meant for density 2. For example, 30 px at
        // density 3 gives 45 + 0.5, truncated to 45.
        return (int) (px * context.getResources().getDisplayMetrics().density / 2f + 0.5f);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenWH(Context context) {
        // Index 0 holds the width and index 1 the height, both taken from the given context's
        // display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** "1" and "true" (any case) are true. */
    public static boolean strBool(String value) {
        // Null, "0", "yes" and any other text give false. The constants come first, so null is
        // allowed.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** A Boolean, or a flag sent as "1" or "true". */
    public static boolean getBooleanFlag(Object value) {
        // A Boolean is unboxed as it is. Any other non-null object goes through its toString, so
        // the Integer 1 counts as true, and null is false.
        return value instanceof Boolean ? (Boolean) value : value != null && strBool(value.toString());
    }

    public static boolean isStrEmpty(String value) {
        // Treats null, "" and the literal text "null" in any case all as empty.
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    public static int getInteger(Object value, int defaultValue) {
        // Numbers are truncated by intValue, so 3.9 gives 3, and a Long beyond the int range wraps
        // around.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Other objects are parsed from their trimmed text, so " 42 " gives 42. Text such as
            // "3.5", "", or a number out of int range throws NumberFormatException and returns the
            // default.
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isOPenLocation(Context context) {
        // Either the GPS or the network provider being on is enough. A missing location service
        // counts as off.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static AlertDialog showProgress(Activity activity) {
        return UiUtils.showLoadingDialog(activity);
    }

    /** Id of the drawable named prefix + name, 0 when there is none. */
    public static int getFiledDrawable(String prefix, Object name) {
        Context context = CalridexApp.appContext;
        // The name is joined to the prefix by string concatenation, so any object works:
        // ("charm_level_", 5) looks up the drawable charm_level_5 at run time.
        return context.getResources().getIdentifier(prefix + name, "drawable", context.getPackageName());
    }

    public static Bitmap getBitmapByName(String name) {
        // An empty prefix makes name the whole resource name. When no drawable matches, id 0
        // reaches decodeResource, which then returns null.
        return BitmapFactory.decodeResource(CalridexApp.appContext.getResources(), getFiledDrawable("", name));
    }

    public static String getLevelImageResourceUri(String pix, String level) {
        // Builds an android.resource uri that image loaders can open like a remote url. It does
        // not check that a drawable named pix + level exists.
        return "android.resource://" + CalridexApp.appContext.getPackageName() + "/drawable/" + pix + level;
    }

    /**
     * The level goes through String.valueOf, so the Integer 12 and the string "12" give the same
     * url.
     */
    public static String getWealthLevelUrl(Object level) {
        return MedalUtils.buildLevelIconUrl(Constants.USER_LEVEL_PIX, String.valueOf(level));
    }

    public static String getModeratorLevelUrl(Object level) {
        return MedalUtils.buildLevelIconUrl(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(level));
    }

    public static String getCharmLevelUrl(Object level) {
        return MedalUtils.buildLevelIconUrl(CHARM_LEVEL_PIX, String.valueOf(level));
    }

    /**
     * The card forms concatenate the level with "_card", so level 12 asks for "12_card", and a
     * null level gives "null_card".
     */
    public static String getWealthLevelCardUrl(Object level) {
        return MedalUtils.buildLevelIconUrl(Constants.USER_LEVEL_PIX, level + CARD_SUFFIX);
    }

    public static String getModeratorLevelCardUrl(Object level) {
        return MedalUtils.buildLevelIconUrl(Constants.USER_ANCHOR_LEVEL_PIX, level + CARD_SUFFIX);
    }

    public static String getCharmLevelCardUrl(Object level) {
        return MedalUtils.buildLevelIconUrl(CHARM_LEVEL_PIX, level + CARD_SUFFIX);
    }

    /**
     * Returns the medal's config bean as MedalUtils looks it up by id.
     */
    public static MedalConfigSampleBean getModelUri(String medalId) {
        return MedalUtils.getMedalConfig(medalId);
    }

    /** One image character drawing a drawable resource, height px high. */
    public static SpannableString getImageToSpannableString(int drawableId, int height) {
        Drawable drawable = CalridexApp.appContext.getResources().getDrawable(drawableId);
        // Keeps the aspect ratio at the given height: a 60x30 drawable at height 40 gets width
        // 40*60/30 = 80. A drawable with no intrinsic height is drawn square.
        int width = drawable.getIntrinsicHeight() > 0
                ? height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, width, height);
        return imageSpan(drawable);
    }

    /** One image character for a bundled image's uri, height px high. */
    public static SpannableString getImageToSpannableString(Context context, String uri, int height) {
        // Takes the text after the last '/' as the drawable name, which matches the uris that
        // getLevelImageResourceUri builds. An unknown name gives id 0, for which getDrawable
        // throws Resources.NotFoundException.
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return getImageToSpannableString(id, height);
    }

    /**
     * One image character that shows the image at uri once it is loaded, width x height px; the
     * view's text is set again then so that it redraws.
     */
    public static SpannableString getImageToSpannableString(TextView view, String uri, int width, int height) {
        // An empty LevelListDrawable draws nothing at level 0. Setting its bounds here makes the
        // span reserve width x height of blank space until the image arrives.
        LevelListDrawable drawable = new LevelListDrawable();
        drawable.setBounds(0, 0, width, height);
        // Glide is asked for exactly width x height and calls back on the main thread.
        Glide.with(view.getContext()).load(uri).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Level 1 maps only to the loaded image, so switching to it makes the wrapper draw
                // that image.
                drawable.addLevel(1, 1, resource);
                resource.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                // The span does not redraw by itself. Setting the same text again makes the view
                // lay out and draw the new level.
                view.setText(view.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return imageSpan(drawable);
    }

    private static SpannableString imageSpan(Drawable drawable) {
        // The single space is the character the image replaces. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either side outside the image.
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
