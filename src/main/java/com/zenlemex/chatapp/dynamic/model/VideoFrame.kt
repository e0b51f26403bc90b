package com.zenlemex.chatapp.dynamic.model

import android.graphics.Bitmap

/** One thumbnail of a picked video, taken at timeMs; the cover picker shows them in a row. */
class VideoFrame(val timeMs: Long, val index: Int, val bitmap: Bitmap?)
