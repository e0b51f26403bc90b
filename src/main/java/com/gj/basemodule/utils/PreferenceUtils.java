/*
 * Wraps private SharedPreferences files that are selected by name. The methods that take no file
 * name use the "cfg" file. Every write goes through putAll, which applies all changes to one
 * editor and commits them synchronously; a null value deletes its key instead of storing it.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class PreferenceUtils {

    public static void putConfigString(Context context, String key, String value) {
        putString(context, "cfg", key, value);
    }

    /** Same as {@link #putConfigString}: the "cfg" file. */
    public static void putString(Context context, String key, String value) {
        putConfigString(context, key, value);
    }

    /**
     * Wraps the single pair in a map so it follows putAll's rules, including removal when the
     * value is null.
     */
    public static void putString(Context context, String name, String key, String value) {
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        putAll(context, name, values);
    }

    /**
     * All changes go into one editor with a single commit, so they are applied together. commit
     * writes synchronously, and its boolean result is ignored.
     */
    public static void putAll(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (String key : values.keySet()) {
            String value = values.get(key);
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    @Nullable
    public static String getConfigString(Context context, String key) {
        // Returns null when the key is absent.
        return context.getSharedPreferences("cfg", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Same as {@link #getConfigString}: the "cfg" file. */
    @Nullable
    public static String getString(Context context, String key) {
        return getConfigString(context, key);
    }

    @Nullable
    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Returns defValue only when the key is absent; an empty stored string is returned as it is.
     */
    public static String getStringWithDefault(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    @NonNull
    public static Map<String, ?> getAll(Context context, String name) {
        // SharedPreferences.getAll documents that the returned map must not be modified by the
        // caller.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }

    public static void clear(Context context, String name) {
        // A null context or an empty file name makes this a no-op.
        if(context == null || TextUtils.isEmpty(name)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
