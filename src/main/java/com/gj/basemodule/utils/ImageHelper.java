/*
 * Encodes drawable resources or image files as Base64 JPEG text, and decodes Base64 text into a
 * cached file that Glide shows in an ImageView. One instance is shared, and its setters change
 * fields that every later encode call reads, so settings persist between callers. Unless full size
 * is enabled, encoding decodes in two passes: it reads only the bounds, picks a power-of-two
 * sample size, then decodes the reduced bitmap. The static helpers keep decoded images under the
 * app files directory in "message_img", named by FileNameUtils from the Base64 text.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.ToastUtils;

public class ImageHelper {
    /**
     * Not read anywhere in this class.
     */
    final String tag = getClass().getName();
    private static ImageHelper instance;
    private Context context;
    private int maxWidth = 128;
    private int maxHeight = 128;
    private boolean fullSize;
    private int quality = 100;

    private ImageHelper(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context must not be null.");
        this.context = context;
    }

    /**
     * Double-checked lazy creation, so the first caller's context is kept and later calls return
     * the same object, ignoring their argument.
     */
    public static ImageHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageHelper.class) {
                if (instance == null) {
                    instance = new ImageHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The decode and file write run on the RxJava io scheduler, and the Glide load runs on the
     * Android main thread. A file already cached under the same derived name is reused without
     * decoding again.
     */
    public static void showBase64(final Context context, final String base64, final ImageView imageView) {
        Observable.just(base64)
                .map(new Function<String, String>() {

                    @Override
                    public String apply(String base64) throws Exception {
                        String fileName = FileNameUtils.getFileName(base64);
                        // Uses the context from ToastUtils, not the context passed in, to find the
                        // files directory.
                        String path = ToastUtils.getContext().getFilesDir() + File.separator + "message_img";
                        Logger.debug("ImageBase64", "image save path = " + path + File.separator + fileName);
                        File file = new File(path);
                        if (!file.exists()) {
                            // The directory is created before the existence check so that creating
                            // the file below has a parent.
                            file.mkdirs();
                        }

                        File cacheFile = new File(path, fileName);
                        if (cacheFile.exists()) {
                            return cacheFile.getAbsolutePath();
                        } else {
                            try {
                                cacheFile.createNewFile();
                                // Writes the raw decoded bytes as they are, without re-encoding,
                                // so the cached file holds exactly what the Base64 text carried.
                                FileOutputStream fos = new FileOutputStream(cacheFile);
                                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                                fos.write(bytes);
                                fos.flush();
                                fos.close();
                                return cacheFile.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        Glide.with(context).load(path).into(imageView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("ImageBase64", "image decode fail : " + throwable.getMessage(), true);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Computes the same cache path as showBase64 but never writes a file. It returns null when
     * nothing is cached yet, and it still creates the directory.
     */
    public static String getCachedFilePath(String base64) {
        String fileName = FileNameUtils.getFileName(base64);
        String path = ToastUtils.getContext().getFilesDir() + File.separator + "message_img";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File cacheFile = new File(path, fileName);
        if (cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }

        return null;
    }

    /**
     * The height comes before the width here, unlike in the decode methods. The values are used
     * only while fullSize is false.
     */
    public ImageHelper setMaxSize(int maxHeight, int maxWidth) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        return instance;
    }

    /**
     * Nothing in this class sets fullSize back to false, so once enabled it stays on for the
     * shared instance.
     */
    public ImageHelper enableFullSize() {
        fullSize = true;
        return instance;
    }

    /**
     * Values of 20 or below, or above 100, are replaced with 100 in encodeBitmap. For example, 50
     * stays 50 and 10 becomes 100.
     */
    public ImageHelper setQuality(int quality) {
        this.quality = quality;
        return instance;
    }

    /**
     * encode resource to base64
     *
     * @param resId drawable resource id
     */
    public String encodeResourceToBase64(int resId) {
        // Reads the shared fullSize, maxWidth and maxHeight fields, which default to sampled
        // decoding with a 128 by 128 limit.
        Bitmap bitmap = fullSize ? decodeResource(resId) : decodeSampledResource(
                resId, maxWidth, maxHeight);
        return encodeBitmap(bitmap);
    }

    /**
     * encode file to base64
     *
     * @param path file path
     */
    public String encodeFileToBase64(String path) throws FileNotFoundException {
        // Throws FileNotFoundException when the path does not exist. A file that exists but cannot
        // be decoded gives a null bitmap and so empty Base64 text.
        Bitmap bitmap = fullSize ? decodeFile(path) : decodeSampledFile(path, maxWidth,
                maxHeight);
        return encodeBitmap(bitmap);
    }

    private String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int compressQuality = quality;
        if ((quality <= 20) || (quality > 100)) {
            compressQuality = 100;
        }
        // A bitmap that failed to decode is skipped here, so the result is an empty string.
        if (bitmap != null)
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);

        // Recycling happens after compression, so the caller's bitmap cannot be used after this
        // call.
        if (bitmap != null)
            bitmap.recycle();

        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns 1 when the image already fits. Otherwise it doubles while both half-dimensions,
     * divided by the size so far, still exceed the limits. For a 1000x800 image with a 128x128
     * limit, the halves are 500x400: at 1 both exceed, so 2; at 2 (250x200) both exceed, so 4; at
     * 4 the height gives 125, which is not above 128, so the result is 4 and the decode is
     * 250x200.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > maxHeight
                    && (halfWidth / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap decodeSampledFile(String file, int maxWidth, int maxHeight)
            throws FileNotFoundException {
        File mFile = new File(file);
        if (!mFile.exists()) {
            throw new FileNotFoundException();
        }
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);

        opts.inSampleSize = calculateSampleSize(opts, maxWidth, maxHeight);

        // Must be cleared again, otherwise the second decode would also return only bounds and no
        // bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, opts);
    }

    private Bitmap decodeFile(String file)
            throws FileNotFoundException {
        File mFile = new File(file);
        if (!mFile.exists()) {
            throw new FileNotFoundException();
        }

        return BitmapFactory.decodeFile(file);
    }

    /**
     * Uses the same two-pass bounds-then-sample decode as decodeSampledFile, but reads from the
     * resources of the context held by the instance.
     */
    public Bitmap decodeSampledResource(int resourceId, int maxWidth, int maxHeight) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, opts);

        opts.inSampleSize = calculateSampleSize(opts, maxWidth, maxHeight);

        opts.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
    }

    public Bitmap decodeResource(int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
