/*
 * Decodes a picture file in two passes: first the bounds only, then the pixels at a power-of-two
 * sample size.
 */
package com.gj.effect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标宽度缩小采样解码图片
 */
public class ImageDecoder {

    public static Bitmap decode(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while half still reaches width, so outWidth 4000 with width 1000 gives 4; a
        // width of 0 or less keeps full size.
        while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
