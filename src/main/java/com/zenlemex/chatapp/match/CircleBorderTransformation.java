/*
 * Crops the centre square of a Glide-loaded bitmap into a circle and, when built with a border,
 * strokes a coloured ring over its edge. Glide calls transform, which hands off to circleCrop and
 * ignores outWidth and outHeight, so the output size comes only from the source. The border width
 * and colour set in the constructor are used both for drawing and in updateDiskCacheKey, so each
 * border style is cached on its own. The context-only constructor leaves borderPaint null, which
 * means no ring is drawn and the cache key records "none".
 */
package com.zenlemex.chatapp.match;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {

    private float borderWidth;
    private Paint borderPaint;

    public CircleBorderTransformation(Context context) {
        super();
    }

    public CircleBorderTransformation(Context context, int borderWidth, int borderColor) {
        super();
        // borderWidth 按 dp 传入，此处转换为 px
        this.borderWidth = (borderWidth * Resources.getSystem().getDisplayMetrics().density);
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        //边长，取宽高较小值并减去一半边框宽度
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        //计算横向和纵向的偏移
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        //从原图像中央截取一个size*size的图像
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A recycled bitmap of the right size is reused if the pool has one; otherwise a new
        // ARGB_8888 bitmap is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        //在结果bitmap上绘制
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP repeats the edge pixels, but the circle never extends past the size x size square,
        // so no repeated pixels are drawn.
        Shader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        // 先画图片
        canvas.drawCircle(r, r, r, paint);
        // 后画边框
        if (borderPaint != null) {
            // A stroke is centred on its path, so shrinking the radius by half the stroke width
            // keeps the whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Both the width and the colour go into the key, so transformations with the same border
        // share cache entries and different borders do not.
        String id = getClass().getName() + "-" + borderWidth + "-"
                + (borderPaint == null ? "none" : String.valueOf(borderPaint.getColor()));
        messageDigest.update(id.getBytes(Key.CHARSET));
    }
}
