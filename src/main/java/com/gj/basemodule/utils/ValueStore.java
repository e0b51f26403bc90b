/*
 * Keeps arbitrary values in one process-wide static HashMap keyed by string. Unknown keys return
 * null.
 */
package com.gj.basemodule.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Info:配置保存
 */

public class ValueStore {

    private static Map<String,Object> store = new HashMap<>();

    public static void put(String key,Object value) {
        store.put(key,value);
    }

    public static Object get(String key) {
        return store.get(key);
    }
}
