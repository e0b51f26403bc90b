package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import com.opensource.svgaplayer.i

/**
 * Builds a fresh i for the given context on each call, so callers get no shared instance.
 */
internal class SvgaPlayerFactory(private val context: Context) : () -> i {
    override fun invoke(): i {
        return i(context)
    }
}
