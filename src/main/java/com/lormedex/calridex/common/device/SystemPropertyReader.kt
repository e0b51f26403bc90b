/*
 * Reflection is repeated on every call, and nothing is cached. An empty value is turned into null,
 * so callers only need to test for null.
 */
package com.lormedex.calridex.common.device

/**
 * Reads a system property through android.os.SystemProperties; null when it is unset or
 * cannot be read.
 */
object SystemPropertyReader {
    fun getProperty(name: String): String? = try {
        val value = Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java).invoke(null, name) as String?
        if (value.isNullOrEmpty()) null else value
    } catch (e: Exception) {
        null
    }
}
