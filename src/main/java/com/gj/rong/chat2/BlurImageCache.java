/*
 * Keeps blurred, darkened copies of remote images as files in a "Blur" folder under the app's
 * external files directory, with one file per URL named by FileNameUtils.getFileName.
 * preloadBlurImages walks a list of URLs on the io scheduler. For each URL whose file is absent,
 * Glide downloads and transforms the image and BitmapUtils writes it to disk. loadBlurredBitmap
 * only reads back what is already on disk, so a caller sees a blur only after a preload has
 * written it. The shared CompositeDisposable links pending preloads to clearCache, which cancels
 * them before pruning the folder.
 */
package com.gj.rong.chat2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.rong.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import tv.zenlemex.core.util.FileNameUtils;

public class BlurImageCache {
   private static final String cacheDirName = "Blur";
   /**
    * Holds every preload subscription so clearCache can cancel them together. The field is static,
    * so preloads started from any activity share it, and clear() leaves it usable for later
    * preloads.
    */
   private static CompositeDisposable disposables = new CompositeDisposable();

   /**
    * Cancels pending preloads first, then deletes files in the folder. When getBlurDir returns
    * null, only the cancel step happens.
    */
   public static void clearCache() {
      try {
         disposables.clear();
      } catch (Throwable ignored) {
      }

      String dir = getBlurDir();
      if (!TextUtils.isEmpty(dir)) {
         File file = new File(dir);
         if (file.exists()) {
            // listFiles returns null when the path cannot be listed, and the null check turns that
            // into a no-op.
            File[] files = file.listFiles();
            // The cache is only emptied once it holds more than 100 files.
            if (files != null && files.length > 100) {
               // Deletes files one level deep and ignores each delete result, so a file that
               // cannot be removed stays without any error.
               for (File child : files) {
                  child.delete();
               }
            }
         }
      }

   }

   public static void preloadBlurImages(FragmentActivity activity, List<String> headPics) {
      if (headPics != null && !headPics.isEmpty()) {
         // Both subscribeOn and observeOn use io, so the URLs are handled one after another on a
         // background thread. That matters because createBlurCache blocks on Glide.
         Disposable subscribe = Observable.fromIterable(headPics).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((url) -> {
            blurIfMissing(activity, url);
         });
         disposables.add(subscribe);
      }
   }

   /**
    * Skips URLs whose cache file already exists, so preloading the same head picture again costs
    * only a file-existence check.
    */
   private static void blurIfMissing(FragmentActivity activity, String url) throws Exception {
      if (!isBlurCached(url)) {
         createBlurCache(activity, url);
      }

   }

   /**
    * Never triggers a download. A null result covers a missing file, a missing external directory,
    * or a file BitmapFactory cannot decode.
    */
   public static Bitmap loadBlurredBitmap(Activity activity, String url) {
      if (isBlurCached(url)) {
         FileNameUtils.getFileName(url);
         return BitmapFactory.decodeFile(getBlurCachePath(url));
      }
      return null;
   }

   private static boolean isBlurCached(String url) {
      String path = getBlurCachePath(url);
      return path != null && (new File(path)).exists();
   }

   /**
    * Builds dir + separator + file name; for example, if getFileName yields a.jpg, the path is
    * <external files>/Blur/a.jpg. Because the key is only the file name, two URLs with the same
    * final name share one cache entry. The folder is created here so the later save has a
    * directory to write into.
    */
   private static String getBlurCachePath(String url) {
      String fileName = FileNameUtils.getFileName(url);
      String dir = getBlurDir();
      if (TextUtils.isEmpty(dir)) {
         return null;
      } else {
         File file = new File(dir);
         if (!file.exists()) {
            file.mkdirs();
         }

         return dir + File.separator + fileName;
      }
   }

   /**
    * Returns null when getExternalFilesDir is null, and each caller here treats that as having no
    * cache.
    */
   private static String getBlurDir() {
      File filesDir = BaseApp.appContext.getExternalFilesDir(null);
      if (filesDir != null) {
         StringBuilder sb = new StringBuilder();
         sb.append(filesDir.getAbsolutePath());
         sb.append(File.separator);
         sb.append("Blur");
         return sb.toString();
      } else {
         return null;
      }
   }

   /**
    * MultiTransformation applies the blur and then the color filter, in that order. submit().get()
    * blocks until the bitmap is ready, which is why this runs only from the io preload stream.
    * Failures are printed and swallowed, so the URL stays uncached and is tried again on the next
    * preload.
    */
   private static void createBlurCache(FragmentActivity activity, String url) {
      // Uses radius 25 with sampling 1, so the blur works on the full-size image without
      // downscaling first.
      BlurTransformation trans = new BlurTransformation(25, 1);
      // Semi-transparent dark overlay on top of the blur.
      ColorFilterTransformation filter = new ColorFilterTransformation(1711276032);
      MultiTransformation<Bitmap> multiTrans = new MultiTransformation<Bitmap>(trans, filter);
      RequestOptions options = (new RequestOptions()).fitCenter().placeholder(R.drawable.chat_default_bg).error(R.drawable.chat_default_bg);
      options = RequestOptions.bitmapTransform(multiTrans);

      try {
         Bitmap bitmap = Glide.with(activity).asBitmap().apply(options).load(url).submit().get();
         BitmapUtils.saveBitmap(bitmap, getBlurDir(), FileNameUtils.getFileName(url));
      } catch (ExecutionException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
