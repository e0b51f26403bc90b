/*
 * Screen that starts real-person verification. It shows instructions and a sample picture. When
 * the button is tapped, it opens a photo selector if the user has a picture, or else asks them to
 * upload an avatar first. Photo results come back through onActivityResult: gallery and camera
 * images go to PhotoSelector.processImage, and a successful crop result moves on to the confirm
 * screen and finishes the host activity. cameraFile keeps the camera output path from the moment
 * the camera is launched until its result arrives, and it is saved and restored across fragment
 * recreation.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.zenlemex.chatapp.ChatApp;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.ToastUtils;

public class RealVerifyFragment extends BaseMvpFragment {

    private static final String TAG = "RealVerifyFragment";
    private ImageView sampleImage;
    private TextView verifyButton;
    private TextView authingText;
    private static final String CAMERA_FILE_KEY = "camera_file";
    /**
     * Set when a camera file is created or returned by takePhoto, and cleared once a successful
     * camera result has been passed on.
     */
    @Nullable
    private File cameraFile;
    private TextView quest2Text;
    private TextView verify4Text;

    public static RealVerifyFragment newInstance() {
        return new RealVerifyFragment();
    }

    @Override
    protected void initViews() {
        sampleImage = (ImageView) mRootView.findViewById(R.id.ivSample);
        verifyButton = (TextView) mRootView.findViewById(R.id.btnVerify);
        authingText = (TextView) mRootView.findViewById(R.id.tvAuthing);
        quest2Text = (TextView) mRootView.findViewById(R.id.tvQuest2);
        verify4Text = (TextView) mRootView.findViewById(R.id.tvVerify4);

        String quest2Text_1 = ToastUtils.getString(R.string.real_verify_quest_2_1);
        String quest2Text_2 = ToastUtils.getString(R.string.real_verify_quest_2_2);
        String quest2Text_3 = ToastUtils.getString(R.string.real_verify_quest_2_3);
        // Joins three string resources into one line. The middle part is colored with color_FE8F19
        // and the outer parts with a_bg_color_666666; each span covers exactly its own part.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString content_1 = new SpannableString(quest2Text_1);
        content_1.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_666666)), 0, quest2Text_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString content_2 = new SpannableString(quest2Text_2);
        content_2.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_FE8F19)), 0, quest2Text_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString content_3 = new SpannableString(quest2Text_3);
        content_3.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_666666)), 0, quest2Text_3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(content_1);
        sb.append(content_2);
        sb.append(content_3);
        quest2Text.setText(sb);

        // The layout's own text stays unless realPersonMsg is non-empty. In that case the message
        // is parsed as HTML and prefixed with "3. ".
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().realPersonMsg)) {
            verify4Text.setText(Html.fromHtml("3. " + UserInfoConfig.getInstance().realPersonMsg));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshAuthState();
    }

    /**
     * isTPAuth == 1 puts the screen in the pending state: a status label, a disabled button and
     * the user's submitted authPic. Any other value hides the label, enables the button and shows
     * a sample picture.
     */
    public void refreshAuthState() {
        if (UserInfoConfig.getInstance().isTPAuth == 1) {
            authingText.setText(R.string.me_authing);
            authingText.setVisibility(View.VISIBLE);
            verifyButton.setEnabled(false);
            ImageLoader.getInstance().loadImage(mActivity,
                    sampleImage, UserInfoConfig.getInstance().authPic);
        } else {
            authingText.setVisibility(View.GONE);
            verifyButton.setEnabled(true);
            // sex == 1 selects authPic_1 and any other value selects authPic_2. An empty URL loads
            // nothing, so the ImageView keeps its current content.
            if (UserInfoConfig.getInstance().sex == 1) {
                if (!TextUtils.isEmpty(AppConfig.getInstance().authPic_1))
                    ImageLoader.getInstance().loadImage(mActivity,
                            sampleImage, AppConfig.getInstance().authPic_1);
            } else {
                if (!TextUtils.isEmpty(AppConfig.getInstance().authPic_2))
                    ImageLoader.getInstance().loadImage(mActivity,
                            sampleImage, AppConfig.getInstance().authPic_2);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is written only when a camera file exists. onActivityCreated reads the same key
        // back.
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String string = savedInstanceState.getString(CAMERA_FILE_KEY);
            // If the key is absent, cameraFile is left unchanged.
            if (string != null) {
                Logger.d("从内存中恢复的拍照路径", new Object[0]);
                cameraFile = new File(string);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_real_verify;
    }

    @Override
    protected void setEventListeners() {
        verifyButton.setOnClickListener(v -> onVerifyClick(v));
    }

    private void onVerifyClick(View v) {
        // Rapid repeated taps are dropped before any dialog opens.
        if (ToastUtils.isFastDoubleClick(new long[0])) return;
        if (UserInfoConfig.getInstance().hasPic) {
            // The callback records the camera output file, so the REQUEST_CODE_CAMERA branch in
            // onActivityResult can find it after the camera returns.
            PhotoSelector.showSelectDialog(mActivity, new PhotoSelector.Callback(mActivity) {
                @Override
                public void onCameraFileCreated(File outputFile) {
                    cameraFile = outputFile;
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    // A missing camera permission is reported first; any other denial is reported
                    // as missing storage permission.
                    if (deniedPermissions.contains("android.permission.CAMERA")) {
                        ToastUtils.showToast("无相机权限");
                    } else {
                        ToastUtils.showToast("无存储权限");
                    }
                }
            });
            AnalyticsLogger.info("mmmm", "头像审核通过，打开相册选择框");
        } else {
            showUploadAvatarDialog();
            AnalyticsLogger.info("mmmm", "头像审核中");
        }
    }

    /**
     * Offers two entries, take photo and pick photo. Each one goes through its own runtime
     * permission request before acting.
     */
    private void showPhotoSheet() {
        //显示ActionSheet，通过ActionSheet选择图片，或者拍照
        new ActionSheetDialog(mActivity)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.BLACK, this::onTakePhotoClick)
                .addSheetItem(getString(R.string.pick_up_photo), ActionSheetDialog.SheetItemColor.BLACK, this::onPickPhotoClick)
                .show();
    }

    private void onTakePhotoClick(int which) {
        requestCameraPermission();
    }

    private void onPickPhotoClick(int which) {
        requestAlbumPermission();
    }

    private void requestAlbumPermission() {
        // Asks only for the storage group. When it is granted, PhotoSelector.openAlbum is called
        // with this fragment; when it is denied, a toast is shown.
        AndPermission
                .with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onAlbumPermissionGranted)
                .onDenied(RealVerifyFragment::onStoragePermissionDenied)
                .start();
    }

    private void onAlbumPermissionGranted(List<String> grantedPermissions) {
        //打开相册
        PhotoSelector.openAlbum(this);
    }

    private static void onStoragePermissionDenied(List<String> deniedPermissions) {
        ToastUtils.showToast("无存储权限");
    }

    private void requestCameraPermission() {
        // Camera and storage are requested together. The rationale step resumes the request at
        // once without showing any explanation.
        AndPermission
                .with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(RealVerifyFragment::onCameraPermissionDenied)
                .rationale(RealVerifyFragment::resumeRationale)
                .start();
    }

    private void onCameraPermissionGranted(List<String> strings) {
        // The camera opens only when camera, read-storage and write-storage permissions are all in
        // the granted list. A partial grant does nothing.
        if (strings.contains("android.permission.CAMERA")
                && strings.contains("android.permission.READ_EXTERNAL_STORAGE")
                && strings.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            //如果权限都获取了，那么直接打开拍照界面
            cameraFile = PhotoSelector.takePhoto(mActivity);
        }
    }

    private static void onCameraPermissionDenied(List<String> deniedPermissions) {
        if (deniedPermissions.contains("android.permission.CAMERA")) {
            ToastUtils.showToast("无相机权限");
        } else {
            ToastUtils.showToast("无存储权限");
        }
    }

    /**
     * Calling execute continues the pending permission request straight away.
     */
    private static void resumeRationale(Context context, List<String> deniedPermissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showUploadAvatarDialog() {
        new MessageDialog2.Builder(mActivity)
                .setMessage(getString(R.string.me_need_upload_avatar))
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.go_upload_avatar)
                .setPositiveListener(view -> {
                    //如果栈中有EditUserInfoActivity，则不应该新开一个界面，直接finish自己则可
                    Activity ea = null;
                    // Scans the app's activity list for an existing EditUserInfoActivity. A new
                    // one is started only when none is found, and the host activity is finished in
                    // both cases.
                    for (Activity activity : ChatApp.getActivities()) {
                        if (activity instanceof EditUserInfoActivity) {
                            AnalyticsLogger.debug("mmmm", "栈中有个人信息编辑界面");
                            ea = activity;
                            break;
                        }
                    }
                    if (ea == null) {
                        Intent intent = new Intent(mActivity, EditUserInfoActivity.class);
                        mActivity.startActivity(intent);
                    }
                    mActivity.finish();
                })
                .create()
                .show();
    }

    /**
     * Finishing the host after starting the confirm screen means going back does not return to
     * this screen.
     */
    private void goToRealVerifyConfirm(String imagePath) {
        RealVerifyConfirmActivity.start(mActivity, imagePath);
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoSelector.REQUEST_CODE_GALLERY) {
            //在相册中选择了图片。
            if (data != null) {
                Uri uri = data.getData();
                Log.e("mmm", "从相册选择了路径：" + uri);
                PhotoSelector.processImage(mActivity, uri, false);
            }
        } else if (requestCode == PhotoSelector.REQUEST_CODE_CAMERA) {
            LogUtils.debug(TAG, "从相册页面返回后，cameraFiles -> " + (cameraFile == null ? null : cameraFile.getAbsolutePath()) + ",Activity#RESULT_OK:" + (resultCode == Activity.RESULT_OK), true);
            // Needs both a recorded camera file and RESULT_OK. Clearing the file afterwards stops
            // a later result from processing the same path again.
            if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                Uri uri = Uri.fromFile(cameraFile);
                LogUtils.info(TAG, "拍完照片了：" + uri, true);
                if (uri != null) {
                    PhotoSelector.processImage(mActivity, uri, false);
                }
                cameraFile = null;
            }
        } else if (requestCode == PhotoSelector.REQUEST_CODE_CROP&&resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String picPath = data.getStringExtra("image_path");
                goToRealVerifyConfirm(picPath);
            }
        }
    }
}
