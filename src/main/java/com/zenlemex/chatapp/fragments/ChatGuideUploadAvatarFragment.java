/*
 * Onboarding screen that lets the user pick an avatar from the camera or the gallery, checks its
 * pixel size against the configured minimum, and sends it through a crop step. It then shows the
 * result and hands its path to the ConfirmContract.ConfirmView set through setPresenter for
 * upload. Results come back through onActivityResult keyed by PhotoSelector request codes: camera
 * output goes to crop, gallery images are size-checked before crop, and the crop result is
 * size-checked again before upload. The camera file path is kept in instance state so the camera
 * result can still be matched after recreation. The hosting activity is finished with RESULT_OK
 * either by loadData, which adds an upload-success flag, or by skipUpload, which does not.
 */
package com.zenlemex.chatapp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.zenlemex.chatapp.contract.ConfirmContract;
import com.gyf.immersionbar.ImmersionBar;
import tv.zenlemex.core.log.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class ChatGuideUploadAvatarFragment extends BaseMvpFragment implements ConfirmContract.ConfirmPresenter {
    /**
     * Bundle key under which the pending camera output path survives recreation.
     */
    private static final String KEY_CAMERA_FILE = "camera_file";
    CornerImageView avatarView;
    TextView commitButton;
    TextView uploadHintView;
    TextView networkErrorView;
    /**
     * Set through setPresenter and used here only to start the upload of the cropped image.
     */
    private ConfirmContract.ConfirmView presenter;
    private boolean isMale;
    /**
     * File the camera writes into; it is set by the takePhoto callback or the camera-permission
     * path, and onActivityResult checks it before cropping.
     */
    private File cameraFile;
    private String imagePath;
    private AlertDialog progressDialog;

    public static ChatGuideUploadAvatarFragment newInstance() {
        return new ChatGuideUploadAvatarFragment();
    }

    @Override
    public void setPresenter(ConfirmContract.ConfirmView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_guide_upload_avatar;
    }

    @Override
    protected void initViews() {
        avatarView = (CornerImageView) rootView.findViewById(R.id.iv_avatar);
        commitButton = (TextView) rootView.findViewById(R.id.btn_commit);
        uploadHintView = (TextView) rootView.findViewById(R.id.tv_upload_hint);
        networkErrorView = (TextView) rootView.findViewById(R.id.tv_network_error);
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white).init();
        // Sex value 1 selects the male placeholder avatar; any other value, including unset, gets
        // the female one.
        isMale = UserInfoConfig.getInstance().sex == 1;
        avatarView.setImageResource(isMale ? R.drawable.icon_jiaoy_man : R.drawable.icon_jiaoy_woman);
        // Records in the user config the time this screen was entered.
        UserInfoConfig.getInstance().updateLastEnterUploadAvatarTime(TimeUtils.getCurrentTime());
    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(this::onCommitClick);
        rootView.findViewById(R.id.tv_skip).setOnClickListener(this::onSkipClick);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending camera file needs saving; onActivityCreated restores it so the camera
        // result can still be cropped if the fragment was recreated while the camera app was open.
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString(KEY_CAMERA_FILE);
            if (state != null) {
                Logger.debug("从内存中恢复的拍照路径");
                cameraFile = new File(state);
            }
        }
    }

    private void showAvatarSourceSheet() {
        ActionSheetDialog dialog = new ActionSheetDialog(activity)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, this::takePhoto)
                .addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, this::chooseFromGallery);
        dialog.show();
    }

    private void takePhoto(int which) {
        // The callback stores the file PhotoSelector created, so onActivityResult knows which file
        // to crop when the camera returns.
        PhotoSelector.takePhoto(activity, new PhotoSelector.Callback(activity) {
            @Override
            public void onFileCreated(File file) {
                cameraFile = file;
            }
        });
    }

    private void chooseFromGallery(int which) {
        requestGalleryPermission();
    }

    private void requestGalleryPermission() {
        // Asks for the storage group. The rationale hook re-runs the request at once without extra
        // explanation; a grant opens the gallery, and a denial shows a message dialog.
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onGalleryPermissionGranted)
                .onDenied(this::onGalleryPermissionDenied)
                .rationale(ChatGuideUploadAvatarFragment::executeStorageRequest)
                .start();
    }

    private void onGalleryPermissionGranted(List<String> permissions) {
        PhotoSelector.openGallery(activity);
    }

    private void onGalleryPermissionDenied(List<String> permissions) {
        showStoragePermissionDialog();
    }

    private static void executeStorageRequest(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void requestCameraPermission() {
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .rationale(ChatGuideUploadAvatarFragment::executeCameraRequest)
                .start();
    }

    private void onCameraPermissionGranted(List<String> permissions) {
        // The camera opens only when all three permission names are in the granted list; a partial
        // grant does nothing here.
        if (permissions.contains("android.permission.CAMERA")
                && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            cameraFile = PhotoSelector.openCamera(activity);
        }
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        // A denied camera permission gets the camera message; otherwise the denial was for
        // storage.
        if (permissions.contains("android.permission.CAMERA")) {
            showCameraPermissionDialog();
        } else {
            showStoragePermissionDialog();
        }
    }

    private static void executeCameraRequest(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showCameraPermissionDialog() {
        new MessageDialog.Builder(activity)
                .setMessageRes(R.string.request_camera_permission_for_avatar)
                .setSinglePositiveButton(true)
                .build()
                .show();
    }

    private void showStoragePermissionDialog() {
        new MessageDialog.Builder(activity)
                .setMessageRes(R.string.no_storage_permission_for_upload)
                .setSinglePositiveButton(true)
                .build()
                .show();
    }

    private void onCommitClick(View view) {
        openAvatarPicker();
    }

    private void onSkipClick(View view) {
        skipUpload();
    }

    @Override
    public boolean isChecked() {
        // Reports whether the fragment is still attached to its activity.
        return isAdded();
    }

    @Override
    public void loadData() {
        Intent data = new Intent();
        // The extra tells the caller an avatar was uploaded, unlike skipUpload, which returns
        // RESULT_OK with no data.
        data.putExtra("extra_upload_success", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void showUploadError(String error) {
        networkErrorView.setVisibility(View.VISIBLE);
        networkErrorView.setText(error);
    }

    @Override
    public void setChecked(boolean checked) {
        // The hint is only hidden here; it is never shown again when checked becomes false.
        commitButton.setEnabled(checked);
        if (checked) {
            uploadHintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoSelector.REQUEST_CODE_CAMERA:
                // Needs both the saved camera file and RESULT_OK; a cancelled shot or a lost file
                // path skips cropping.
                if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                    Uri uri = Uri.fromFile(cameraFile);
                    if (uri != null) {
                        PhotoSelector.crop(activity, uri, false);
                    }
                }
                break;
            case PhotoSelector.REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The crop step returns the cropped file path in the image_path extra.
                    imagePath = data.getStringExtra("image_path");
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decodes bounds only, filling outWidth and outHeight without allocating
                    // pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, opts);
                    // headPicSize is a width,height pair; with 300,400, a 320 by 380 crop is
                    // rejected because 380 is below the minimum height of 400.
                    String headPicSize = AppConfig.getInstance().headPicSize;
                    int minWidth = Integer.valueOf(headPicSize.split(",")[0]);//头像的最小宽度
                    int minHeight = Integer.valueOf(headPicSize.split(",")[1]);//头像的最小高度
                    if (opts.outHeight < minHeight || opts.outWidth < minWidth) {
                        ToastUtils.showToast(R.string.crop_image_no_500);
                    } else {
                        // The preview is shown before the upload starts, so it appears even if the
                        // upload later fails.
                        ImageLoader.getInstance().loadImage(activity, avatarView, imagePath);
                        presenter.uploadAvatar(imagePath);
                    }

                }
                break;
            case PhotoSelector.REQUEST_CODE_GALLERY:
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        // Unlike the crop branch, this decodes the whole bitmap to read its size.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                        String headPicSize = AppConfig.getInstance().headPicSize;
                        int minWidth = Integer.valueOf(headPicSize.split(",")[0]);//头像的最小宽度
                        int minHeight = Integer.valueOf(headPicSize.split(",")[1]);//头像的最小高度
                        if (bitmap.getHeight() < minHeight
                                || bitmap.getWidth() < minWidth) {
                            ToastUtils.showToast(R.string.crop_image_no_500);
                        } else {
                            PhotoSelector.crop(activity, uri, true);
                        }

                    } catch (Exception ex) {
                        // Any failure while loading or checking the image, including a malformed
                        // size setting, still sends the image to crop without the size check; the
                        // crop result is then checked again.
                        ex.printStackTrace();
                        PhotoSelector.crop(activity, uri, true);
                    }
                }
                break;
        }
    }

    public void skipUpload() {
        // Finishes with RESULT_OK but no data, so the caller sees no upload-success flag.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void openAvatarPicker() {
        showAvatarSourceSheet();
    }

    @Override
    public void showProgress() {
        // Built lazily once and then reused; createProgressDialog already shows it, so the first
        // call shows it twice.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(activity);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            // Dismissed but kept, so the next showProgress reuses the same dialog.
            progressDialog.dismiss();
        }
    }

    @SuppressLint("InflateParams")
    private AlertDialog createProgressDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog)
                .create();
        LayoutInflater inflater = activity.getLayoutInflater();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        dialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        // Shown before the lookups below because the dialog's content views exist only after show;
        // the dialog cannot be cancelled by back or an outside tap.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView iv = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
        // The linear interpolator makes the progress image spin at a constant speed.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        anim.setInterpolator(new LinearInterpolator());
        iv.startAnimation(anim);
        return dialog;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Gives the contract object this fragment's lifecycle.
        return this;
    }


}
