package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import com.opensource.svgaplayer.SVGAParser

/**
 * Builds a fresh SVGAParser for the given context on each call, so callers get no shared instance.
 */
internal class SvgaPlayerFactory(private val context: Context) : () -> SVGAParser {
    override fun invoke(): SVGAParser {
        return SVGAParser(context)
    }
}
