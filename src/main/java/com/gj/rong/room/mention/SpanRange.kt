/*
 * Immutable pair of start and end offsets describing a span's range in text.
 */
package com.gj.rong.room.mention

class SpanRange(
    val start: Int,
    val end: Int
)
