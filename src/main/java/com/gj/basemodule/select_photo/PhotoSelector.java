/*
 * A static helper that cannot be instantiated. Each entry point asks AndPermission for runtime
 * permissions where needed, then starts an activity for result from the caller's Activity or
 * Fragment. Results return to the caller's onActivityResult, keyed by the request codes, except
 * for the album screen, whose choice goes to the Action. The camera's output file is known only at
 * launch, so it goes to the Callback for the caller to keep until REQUEST_CODE_CAMERA returns.
 * Crop results are files created through newImageFile, the same helper the camera uses.
 */
package com.gj.basemodule.select_photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Picks a photo for the pages: from the camera (result code {@link #REQUEST_CODE_CAMERA}, the photo
 * in the file handed out when the camera starts), from the system gallery ({@link #REQUEST_CODE_GALLERY},
 * the image's Uri as the result data) or from the album screen (an {@link Action}), and crops it
 * ({@link #REQUEST_CODE_CROP}, the cropped file's path as the {@link #EXTRA_IMAGE_PATH} extra).
 */
public final class PhotoSelector {
    /**
     * The three codes differ, so one onActivityResult can tell which screen answered.
     */
    public static final int REQUEST_CODE_GALLERY = 4113;
    public static final int REQUEST_CODE_CROP = 4128;
    public static final int REQUEST_CODE_CAMERA = 4129;
    /**
     * Key of the cropped file's absolute path in the REQUEST_CODE_CROP result intent.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /** Told about the camera's output file and about refused permissions. */
    public static class Callback {
        protected final Activity activity;

        public Callback(Activity activity) {
            this.activity = activity;
        }

        /** The camera started and writes its photo to this file. */
        public void onCameraFileCreated(File file) {
            // By default it forwards to onFileCreated, so a subclass may override either method.
            onFileCreated(file);
        }

        public void onFileCreated(File file) {
        }

        /** Shows which permission is missing, the camera's first. */
        public void onPermissionDenied(List<String> deniedPermissions) {
            // A null list gets the storage message. When both camera and storage are refused, the
            // camera message wins.
            if (deniedPermissions != null && deniedPermissions.contains(Manifest.permission.CAMERA)) {
                ToastUtils.showToast(R.string.photo_no_camera_permission);
            } else {
                ToastUtils.showToast(R.string.photo_no_storage_permission);
            }
        }
    }

    private PhotoSelector() {
    }

    /** Offers the camera and the gallery. */
    public static void showSelectDialog(final Activity activity, final Callback callback) {
        // The camera item goes through takePhoto, which asks for camera and storage. The gallery
        // item asks for storage only.
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(activity.getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> takePhoto(activity, callback))
                .addSheetItem(activity.getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> AndPermission.with(activity)
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .onGranted(granted -> openGallery(activity))
                                .onDenied(callback::onPermissionDenied)
                                .start())
                .show();
    }

    /** Asks for the camera and storage, then starts the camera and hands its file to the callback. */
    public static void takePhoto(final Activity activity, final Callback callback) {
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(granted -> callback.onCameraFileCreated(openCamera(activity)))
                .onDenied(callback::onPermissionDenied)
                .start();
    }

    public static void requestTakePhoto(Activity activity, Callback callback) {
        takePhoto(activity, callback);
    }

    /** Starts the camera; the photo goes to the returned file. */
    public static File openCamera(Activity activity) {
        File file = newImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app receives a FileProvider content Uri, not a file: Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file));
        // Lets the camera app write the photo into the app's file through that Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        return file;
    }

    public static File startCamera(Activity activity) {
        return openCamera(activity);
    }

    public static File takePhoto(Activity activity) {
        return openCamera(activity);
    }

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_CODE_GALLERY);
    }

    /** Opens the gallery with the result going to the fragment. */
    public static void openAlbum(Fragment fragment) {
        // No permission is requested here, and the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(galleryIntent(), REQUEST_CODE_GALLERY);
    }

    /** Opens the album screen for one image. */
    public static void selectPhoto(Activity activity, Action<ArrayList<AlbumFile>> action) {
        // One image, no camera tile, four columns; the choice is delivered to the action.
        Album.image(activity)
                .singleChoice()
                .camera(false)
                .columnCount(4)
                .onResult(action)
                .start();
    }

    public static void selectFromAlbum(Activity activity, Action<ArrayList<AlbumFile>> action) {
        selectPhoto(activity, action);
    }

    /**
     * Crops the image at the Uri. An album image is cropped to a new file; a camera photo, which is
     * the app's own file, is replaced by its cropped form.
     */
    public static void crop(Activity activity, Uri uri, boolean fromAlbum) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(uri);
        // With false and a file: Uri, CropImageActivity overwrites the source file with the
        // cropped image.
        intent.putExtra(CropImageActivity.EXTRA_FROM_ALBUM, fromAlbum);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public static void processImage(Activity activity, Uri uri, boolean fromAlbum) {
        crop(activity, uri, fromAlbum);
    }

    public static void cropImage(Activity activity, String path, boolean fromAlbum) {
        // Uri.fromFile gives a file: Uri, so a camera path with fromAlbum false is replaced in
        // place.
        crop(activity, Uri.fromFile(new File(path)), fromAlbum);
    }

    public static void cropPhoto(Activity activity, String path, boolean fromAlbum) {
        cropImage(activity, path, fromAlbum);
    }

    public static void selectPhoto(Activity activity, String path, boolean fromAlbum) {
        cropImage(activity, path, fromAlbum);
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    static File newImageFile(Context context) {
        // Uses the internal cache when getExternalCacheDir returns null, for example when external
        // storage is unavailable.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "photos");
        dir.mkdirs();
        // Locale.US keeps the timestamp digits ASCII whatever the device locale.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + name + ".jpg");
    }

    private static Uri fileUri(Context context, File file) {
        // getUriForFile throws unless the manifest declares a provider with this authority whose
        // paths cover the cache photos folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
