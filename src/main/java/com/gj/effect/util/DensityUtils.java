/*
 * Converts a dp value to whole pixels, dividing by three before applying screen density.
 */
package com.gj.effect.util;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (((dpValue / 3.0F) * scale) + 0.5f);
    }
}
