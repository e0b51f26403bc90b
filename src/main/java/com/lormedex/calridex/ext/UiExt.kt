/*
 * Offers several spellings of one dp-to-pixel conversion, and each one ends in the dp property.
 */
package com.lormedex.calridex.ext

import android.view.View
import android.view.ViewGroup

import me.jessyan.autosize.utils.AutoSizeUtils

import tv.zenlemex.core.util.ToastUtils

/**
 * Converts dp to whole pixels with AutoSizeUtils, using the context from ToastUtils.
 */
val Number.dp: Int
    get() = AutoSizeUtils.dp2px(ToastUtils.getContext(), toFloat())

/**
 * Gives the extension its own JVM name, because the top-level dpToPx(Number) would otherwise
 * compile to the same static signature.
 */
@JvmName("numberDpToPx")
fun Number.dpToPx(): Int = dp

val Number.dpToPx: Int
    get() = dp

fun dpToPx(value: Number): Int = value.dp

/**
 * Does nothing when the view is detached or its parent is not a ViewGroup.
 */
fun View.removeSafety() {
    if (parent != null) {
        (parent as? ViewGroup)?.removeView(this)
    }
}
