/*
 * Turns any object into a flat String map through Gson's JSON tree. Null input, or a value that is
 * not a JSON object, gives null.
 */
package com.gj.rong.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * An object's JSON fields as a string map; the fields of nested objects are put in the same map.
 */
object MessageExtraUtils {

    @JvmStatic
    fun toMap(source: Any?): Map<String, String>? {
        source ?: return null
        val json = Gson().toJsonTree(source)
        if (!json.isJsonObject) {
            return null
        }
        val map = HashMap<String, String>()
        flatten(json.asJsonObject, map)
        return map
    }

    private fun flatten(json: JsonObject, map: HashMap<String, String>) {
        for ((key, value) in json.entrySet()) {
            when {
                // Nested fields share one map, so a repeated key keeps whichever value comes last.
                // Arrays and nulls are skipped. For example, {"a":1,"b":{"c":"x"}} gives a=1 and
                // c=x.
                value.isJsonObject -> flatten(value.asJsonObject, map)
                value.isJsonPrimitive -> map[key] = value.asString
            }
        }
    }
}
