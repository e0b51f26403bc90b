package com.gj.rong.room.mention

/**
 * A range of text, start inclusive, end exclusive.
 */
class TextRange(val start: Int, val end: Int)
