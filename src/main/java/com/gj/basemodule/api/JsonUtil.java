/*
 * Turns a JSON object into a map of its top-level keys and their text values. Nested objects and
 * arrays are not walked; each becomes its own JSON text.
 */
package com.gj.basemodule.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flattens a JSON object into a map of its top-level keys to their values as text.
 */
public class JsonUtil {

    public static Map<String, String> toMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // JSON null and a missing value both map to Java null. Any other value goes through
            // String.valueOf. For example, {"a":1,"b":null,"c":{"d":2}} gives a→"1", b→null,
            // c→"{"d":2}". Key order is lost in the HashMap.
            map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return map;
    }
}
