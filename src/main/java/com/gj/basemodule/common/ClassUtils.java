/*
 * Reflection helpers that load classes by name and read declared fields; each failure is printed
 * and returned as null, and getFieldValue relies on getField.
 */
package com.gj.basemodule.common;

import java.lang.reflect.Field;

public class ClassUtils {

    /**
     * 直播拍摄页
     */
    public static final String LIVE_CAMERA_STREAM_ACTIVITY = "com.lormedex.calridex.live.activites.LiveCameraStreamActivity";

    /**
     * 根据路径获取类
     */
    public static Class getClassByPath(String path) {
        try {
            // Returns null when the class is not found, so callers must check the result.
            return Class.forName(path);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取类成员变量
     */
    public static Field getField(Object target, String fieldName) {
        try {
            // Only the runtime class's own fields are searched, so a field inherited from a
            // superclass ends in null.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取类成员变量值
     */
    public static Object getFieldValue(Object target, String fieldName) {
        try {
            Field field = getField(target, fieldName);
            // A null field makes this throw NullPointerException, which the catch below turns into
            // a null result.
            field.getClass();
            return field.get(target);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
