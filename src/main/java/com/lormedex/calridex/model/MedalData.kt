package com.lormedex.calridex.model

/**
 * Holds a medal image URL with its width and height.
 */
class MedalData(val url: String, val width: Int, val height: Int)
