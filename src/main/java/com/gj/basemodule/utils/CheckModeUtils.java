/*
 * Reads values from this app's own manifest meta-data through the context that ToastUtils holds,
 * and sorts the build into groups by comparing Constants.PACKAGE_ID with fixed string sets. It
 * also answers mode and device questions: check mode comes live from the AppConfig singleton,
 * tablet status from the screen configuration, and two flags are fixed constants. Several methods
 * only forward to another method here, so the aliases and their targets always agree.
 */
package com.gj.basemodule.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.ToastUtils;

public class CheckModeUtils {
    /**
     * GET_META_DATA is needed so that appInfo.metaData is filled. A failed lookup of the own
     * package gives "", while a key that is absent from the bundle gives null from
     * Bundle.getString.
     */
    public static String getMetaDataString(String key) {
        try {
            ApplicationInfo appInfo = ToastUtils.getContext().getPackageManager().getApplicationInfo(ToastUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bundle.getInt returns 0 for an absent key, so 0 means "not set" and -1 means "package lookup
     * failed".
     */
    public static int getMetaDataInt(String key) {
        try {
            ApplicationInfo appInfo = ToastUtils.getContext().getPackageManager().getApplicationInfo(ToastUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Encodes the text to UTF-8 bytes and decodes them back with the same charset. UTF-8 is a
     * charset every Java platform must support, so the result is null only if the catch branch
     * runs.
     */
    public static String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断 版本号是A类的
     *
     * @return 18 19 20 32 40这几个的是true 其他的false
     */
    public static boolean isPackageIdGroupA() {
        // Comparing the literals with equals means a null PACKAGE_ID gives false rather than
        // throwing. The match is exact text, so "018" or " 18" is not in the group.
        return "18".equals(Constants.PACKAGE_ID) || "19".equals(Constants.PACKAGE_ID) || "20".equals(Constants.PACKAGE_ID) || "32".equals(Constants.PACKAGE_ID) || "40".equals(Constants.PACKAGE_ID);
    }

    /**
     * 判断 版本号是B类的
     *
     * @return 9 22 24 27 41 44 45 46 47 48 49这几个的是true 其他的false
     */
    public static boolean isPackageIdGroupB() {
        // The value "9" is in this group and is also the single value checked by isPackageIdNine,
        // so both return true for that build.
        return "9".equals(Constants.PACKAGE_ID) || "22".equals(Constants.PACKAGE_ID) || "24".equals(Constants.PACKAGE_ID) || "27".equals(Constants.PACKAGE_ID) || "41".equals(Constants.PACKAGE_ID) || "44".equals(Constants.PACKAGE_ID)
                || "45".equals(Constants.PACKAGE_ID) || "46".equals(Constants.PACKAGE_ID) || "47".equals(Constants.PACKAGE_ID) || "48".equals(Constants.PACKAGE_ID) || "49".equals(Constants.PACKAGE_ID);
    }

    @Deprecated
    /** Whether the server runs the app in its review (check) mode. */
    public static boolean isCheckMode() {
        // Reads AppConfig on every call with no caching, so the answer follows whatever the config
        // holds at that moment.
        return AppConfig.getInstance().isCheckMode();
    }

    public static boolean isMode() {
        return isCheckMode();
    }

    /**
     * Has the same results as getMetaDataInt: 0 for an absent key and -1 when the package lookup
     * fails.
     */
    public static int getInt(String key) {
        return getMetaDataInt(key);
    }

    /** A screen at least 600 dp wide on its short side. */
    public static boolean isTablet() {
        // smallestScreenWidthDp does not change with rotation, so a device stays a tablet in both
        // orientations. A value of 600 gives true and 599 gives false.
        return ToastUtils.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFeatureDisabled() {
        // Always false, whatever the build or config.
        return false;
    }

    /**
     * The app runs as the social product: rankings and the wallet use the social endpoints.
     */
    public static boolean isSocialMode() {
        return true;
    }

    public static boolean isPackageIdNine() {
        return "9".equals(Constants.PACKAGE_ID);
    }
}
