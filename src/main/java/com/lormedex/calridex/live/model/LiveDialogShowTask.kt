/*
 * Immutable task that pairs a dialog type code with a URL, so equality compares both values.
 */
package com.lormedex.calridex.live.model

data class LiveDialogShowTask(val type: Int,val url:String)
