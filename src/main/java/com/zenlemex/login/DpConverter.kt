/*
 * Converts a number of dp to whole pixels through the shared app context.
 */
package com.zenlemex.login

import tv.zenlemex.core.util.ToastUtils

fun Number.dp(): Int {
    return LoginScreenUtil.dpToPx(ToastUtils.getContext(), this.toFloat())
}
