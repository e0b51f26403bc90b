/*
 * Shrinks a picture chosen by Uri into a cached JPEG once its file reaches 100 KiB; smaller files
 * and paths flagged by ImagePathUtils.isExcluded come back as the original File. compressImage
 * turns the Uri into a file path, decodes the image with a sample size taken from the file size,
 * and writes it at JPEG quality 50 to a temp file from createTempImageFile. The Context given to
 * the constructor supplies the cache directory.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.zenlemex.core.util.CloseUtils;

public class ImageCompressor {
    private Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Copies the whole of src into dst over file channels; the finally block closes both channels
     * quietly even when opening the second stream throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            CloseUtils.closeQuietly(inChannel);
            CloseUtils.closeQuietly(outChannel);
        }
    }


    /**
     * Makes a timestamp-prefixed .jpg in the app cache directory; returns null if
     * File.createTempFile throws IOException.
     */
    private File createTempImageFile(Context context) {
        File f = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            f = File.createTempFile(imageFileName, ".jpg", context.getCacheDir());
        } catch (IOException e) {}

        return f;
    }

    public File compressImage(Uri uri) throws Exception {


        //根据Uri 转成真实路径 再转成file 去判断尺寸
        String imagePath = ImagePathUtils.getPath(context, uri);
        File totalFile = new File(imagePath);
        if (ImagePathUtils.isExcluded(imagePath)) {
            return totalFile;
        }

        long imageFileSize = totalFile.length();

        // Files under 100 KiB skip re-encoding and are returned unchanged at the end.
        if (imageFileSize >= 100 * 1024) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);


            //开根号
            float sizePer = (float) imageFileSize / (100 * 1024);
            double x = Math.sqrt(sizePer);

            // This decode samples the image down by the computed factor.
            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) x;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);


            File tmpFile = createTempImageFile(context);
            FileOutputStream out = new FileOutputStream(tmpFile);
            //这个方法只能压缩图片文件大小,这时候解码成bitmap占得内存并没有减少
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

            out.close();
            Log.d("", "sss ok " + tmpFile.length());

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            return tmpFile;
        }

        return totalFile;
    }

}
