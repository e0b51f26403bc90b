// Stand-in for the UnionPay mobile payment plug-in (com.valbedor.mobilepayment; only its R.java is in the sources),
// an outside payment service: the plug-in's shared state and helpers.
package com.valbedor.mobilepayment.utils;

import android.os.SystemClock;

import com.valbedor.mobilepayment.global.ResultInfo;

public class Utils {
    /** The package of the app that started the payment. */
    public static String packageName;
    private static ResultInfo resultInfo;
    private static long lastClickTime;

    public static ResultInfo getResultInfo() {
        return resultInfo;
    }

    public static void setResultInfo(ResultInfo info) {
        resultInfo = info;
    }

    /** True for a click within 500 ms of the one before. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
