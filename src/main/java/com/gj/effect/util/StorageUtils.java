/*
 * Gives the same named cache folder path that EffectFileUtils.getCacheDir creates.
 */
package com.gj.effect.util;

import android.content.Context;

/**
 * 特效存储目录
 */
public class StorageUtils {

    public static String getDirPath(Context context, String name) {
        return EffectFileUtils.getCacheDir(context, name);
    }
}
