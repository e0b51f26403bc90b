/*
 * Joins two bitmaps into one android.util.Pair, as an RxJava two-argument combiner function.
 */
package com.zenlemex.chatapp.match.fragment

import android.graphics.Bitmap
import android.util.Pair
import io.reactivex.functions.BiFunction

internal object BitmapPairCombiner : BiFunction<Bitmap, Bitmap, Pair<Bitmap, Bitmap>> {
    override fun apply(o1: Bitmap, o2: Bitmap) = Pair(o1, o2)
}
