/*
 * A drawable with an intrinsic height of 10 dp that paints a fully transparent rectangle over its
 * bounds, so it only takes up space. Alpha and colour-filter changes are ignored.
 */
package com.lormedex.calridex.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.lormedex.calridex.common.Utils;

/**
 * 绘制一个高度为10dp的透明Drawable，用作间隔
 *
 */
public class DividerDrawable extends Drawable{
    private Paint paint = new Paint();

    public DividerDrawable() {
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    public int getIntrinsicHeight() {
        // The height is derived from 10 dp on every call. The width comes from whatever bounds the
        // host assigns.
        return Utils.dpToPx(10f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports the drawable as fully transparent, matching the transparent paint.
        return PixelFormat.TRANSPARENT;
    }

}
