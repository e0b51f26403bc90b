/*
 * Holds one helper that masks a bitmap to rounded corners on a new bitmap of the same size,
 * leaving the source bitmap unchanged.
 */
package com.zenlemex.chatapp.match

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * Bitmap helpers for the match animation.
 */
object MatchBitmapUtils {
    /**
     * A copy of the bitmap with its corners rounded by the radius; half the width gives a circle.
     */
    @JvmStatic
    fun toRoundBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
        // stay transparent, and ARGB_8888 keeps that alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return output
    }
}
