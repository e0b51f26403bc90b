/*
 * Callback contract that delivers either a string value or a boolean flag.
 */
package com.lormedex.social.callbacks

interface ValueListener {
    fun onValue(value: String)
    fun onFlag(flag: Boolean)
}
