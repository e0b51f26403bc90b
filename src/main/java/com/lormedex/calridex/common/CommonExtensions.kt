/*
 * Small shared helpers: ViewModel lookup without a custom factory, integer clamping, gzip
 * decompression beside the source file, media duration lookup and scoped canvas clipping.
 */
package com.lormedex.calridex.common

import android.graphics.Canvas
import android.graphics.Path
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.util.zip.GZIPInputStream
import tv.zenlemex.core.util.UIUtils

/**
 * 注释: 公共的一些扩展
 */

inline fun <reified R: ViewModel>ComponentActivity.simpleVm(
): R = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory())[R::class.java]

/**
 * NewInstanceFactory needs a no-argument constructor; repeat calls on the same owner return its
 * cached instance.
 */
inline fun <reified R: ViewModel>Fragment.simpleVm(
): R = ViewModelProvider(this,ViewModelProvider.NewInstanceFactory())[R::class.java]

/**
 * Scoped to the host activity, so every fragment of that activity gets the same instance.
 */
inline fun <reified R: ViewModel>Fragment.simpleVmByActivity(
): R = ViewModelProvider(this.requireActivity(),ViewModelProvider.NewInstanceFactory())[R::class.java]

/**
 * Example: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; if min exceeds max, max wins.
 */
fun clamp(value: Int, min: Int, max: Int): Int = Math.min(Math.max(value, min), max)

fun File.unGzip(outName: String? = null, deleteOrigin: Boolean = false): File? {
    try {
        // The output sits beside the source: "a.json.gz" becomes "a.json", or "a.json.txt" with
        // outName ".txt".
        val out = File(parent, nameWithoutExtension + (outName ?: ""))
        // An existing output acts as a cache: nothing is decompressed and the origin is kept.
        if (out.exists()) {
            return out
        }
        val text = GZIPInputStream(this.inputStream()).use { it.readBytes() }
        out.writeBytes(text)
        if (deleteOrigin) {
            delete()
        }
        Log.d("unGzip", "unGzip() called origin:" + length() / 1024 + "k")
        Log.d("unGzip", "unGzip() called " + out.length() / 1024 + "k")
        return out
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Returns milliseconds, or -1 when the source cannot be read or reports no duration.
 */
fun File.duration(): Long {
    try {
        val uri = Uri.parse(this.toURI().toString())
        val metaRetriever = MediaMetadataRetriever()
        metaRetriever.setDataSource(
            UIUtils.getContext().applicationContext,
            uri
        )
        val out = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        Log.d("TAG", "duration() called $out")
        return out.toLong()
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return -1L
}

inline fun Canvas.withClip(clipPath: Path, block: Canvas.() -> Unit) {
    val restoreCount = save()

    clipPath(clipPath)
    try {
        block()
    } finally {
        // Restoring in finally keeps the clip out of later drawing even if block throws.
        restoreToCount(restoreCount)
    }

}
