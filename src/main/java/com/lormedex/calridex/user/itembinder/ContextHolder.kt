/*
 * Holds a Context in a mutable property, so it can be replaced after construction.
 */
package com.lormedex.calridex.user.itembinder

import android.content.Context

class ContextHolder(context: Context) {
    var context: Context = context
}
