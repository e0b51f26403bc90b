/*
 * Shows the signed-in user's profile from the cached UserInfoConfig singleton and lets the user
 * edit it field by field through editor activities, pickers and permission prompts. initViews
 * finds the views, builds two horizontal adapters, then loadUserInfo fills every row and asks the
 * presenter to load albums and dynamics, whose results come back through showAlbums, setAlbums and
 * showDynamics. The fields nickname, gender, signature and birthday hold the last known values and
 * are sent back whole to saveProfile, after which onUserInfoUpdated writes them into
 * UserInfoConfig and refreshes the views. Changing the avatar runs storage permission, album pick,
 * size check, crop, then the REQUEST_CROP_IMAGE branch of onActivityResult, which saves the
 * cropped file.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.basemodule.utils.CheckModeUtils;
import com.gj.basemodule.utils.DateUtils;
import tv.zenlemex.core.log.LogUtils;
import com.gj.rong.RongCloudDelegate;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.dynamic.DynamicPublishManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.contract.ProfileEditContract;
import com.zenlemex.chatapp.mine.edituser.viewbinder.AlbumViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.DynamicTextViewBinder;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.login.dialog.BirthdayPickerDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.lormedex.calridex.ui.dialog.AuthDialogHelper;
import cn.lormedex.calridex.ui.dialog.ConfirmCallback;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ToastUtils;

public class EditUserInfoFragment extends BaseMvpFragment
        implements ProfileEditContract.ProfileEditPresenter {

    /**
     * Bundle key for the camera photo path, written in onSaveInstanceState and read back in
     * onActivityCreated so a pending capture survives the fragment being recreated.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";

    /**
     * View references filled by initViews; they stay null until it runs.
     */
    TextView titleView;
    RecyclerView galleryRecycler;
    ImageView avatarView;
    TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    TextView bioView;
    TextView idealTypeView;
    TextView constellationView;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout personalityTagsLayout;
    ImageView addPhotoView;
    ViewGroup videosContainer;
    TextView recordTimeView;
    TextView recordStatusView;
    FlexboxLayout baseDataLayout;
    ImageView addDynamicView;
    RecyclerView dynamicRecycler;

    private MultiTypeAdapter galleryAdapter;
    private MultiTypeAdapter dynamicAdapter;
    /**
     * Full album list handed to EditAlbumActivity; it can hold more entries than the four that
     * showAlbums displays, and it is null until setAlbums or the album editor result sets it.
     */
    private ArrayList<AlbumBean> albums;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Output file of a camera capture, set by openPhotoSelector's callback or
     * onCameraPermissionGranted and kept across instance state.
     */
    private File cameraFile;
    /**
     * 最后设置的昵称
     */
    private String nickname;
    /**
     * Numeric sex from UserInfoConfig; 1 is shown as male with the boy placeholder, any other
     * value as female with the girl placeholder.
     */
    private int gender;
    private String signature;
    private String birthday;
    /**
     * When true at save time, onUserInfoUpdated clears it and writes canEditSex=false into the
     * user data map.
     */
    private boolean canEditSex;
    /**
     * Loads albums and dynamics for a user id and saves the profile; set only through
     * setPresenter.
     */
    private ProfileEditContract.ProfileEditView presenter;
    /**
     * Dynamic section container, hidden in check mode.
     */
    private RelativeLayout dynamicContainer;

    public static EditUserInfoFragment newInstance() {
        return new EditUserInfoFragment();
    }

    @Override
    public void setPresenter(ProfileEditContract.ProfileEditView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initViews() {
        // The title view id comes from another library's R class, not this app's.
        titleView = rootView.findViewById(com.sobot.chat.R.id.tvTitle);
        galleryRecycler = rootView.findViewById(R.id.recyclerView_gallery);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        genderView = rootView.findViewById(R.id.tv_gender);
        birthdayView = rootView.findViewById(R.id.tv_birthday);
        bioView = rootView.findViewById(R.id.tv_bio);
        idealTypeView = rootView.findViewById(R.id.tv_ideal_type);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        addPhotoView = rootView.findViewById(R.id.iv_add_photo);
        videosContainer = rootView.findViewById(R.id.rl_videos);
        recordTimeView = rootView.findViewById(R.id.tv_record_time);
        recordStatusView = rootView.findViewById(R.id.tv_record_status);
        baseDataLayout = rootView.findViewById(R.id.fl_base_data);
        addDynamicView = rootView.findViewById(R.id.iv_add_dynamic);
        dynamicRecycler = rootView.findViewById(R.id.recyclerView_dynamic);

        titleView.setText(R.string.user_info);

        dynamicContainer = rootView.findViewById(R.id.rl_dynamic);

        // The adapters must exist before loadUserInfo, because the presenter loads it starts end
        // in galleryAdapter.setItems and dynamicAdapter.setItems.
        setupGalleryView();
        setupDynamicView();
        loadUserInfo();

        // Hides the voice/video row entirely when the feature is disabled.
        if (CheckModeUtils.isFeatureDisabled()) {
            videosContainer.setVisibility(View.GONE);
        }

        // In check mode the dynamic and gallery sections are hidden after loading, so their data
        // is still requested but not shown.
        dynamicContainer.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.rl_gallery).setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the bio text, or the "unset" placeholder when the signature is null or empty; the two
     * views are always toggled together so exactly one is visible.
     */
    private void updateBio(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            bioView.setVisibility(View.VISIBLE);
            bioView.setText(signature);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.GONE);
        } else {
            bioView.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visible/placeholder toggle as updateBio, for the ideal-partner text.
     */
    private void updateIdealType(String partner) {
        if (!TextUtils.isEmpty(partner)) {
            idealTypeView.setText(partner);
            idealTypeView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_unset_ideal_type).setVisibility(View.GONE);
        } else {
            idealTypeView.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_unset_ideal_type).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Horizontal album strip; every item click goes to the full album editor, whatever the item.
     */
    private void setupGalleryView() {
        galleryAdapter = new MultiTypeAdapter();
        galleryAdapter.register(
                AlbumBean.class,
                new AlbumViewBinder(
                        this.activity,
                        this::onGalleryItemClick
                )
        );
        // 7dp gap between items, converted to pixels for the item decoration.
        final int DIVIDER_WIDTH = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        galleryRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(DIVIDER_WIDTH, false, true));
        galleryRecycler.setLayoutManager(manager);
        galleryRecycler.setAdapter(galleryAdapter);
    }

    /**
     * The clicked index is ignored; any item opens the same editor.
     */
    private void onGalleryItemClick(int index) {
        openGallery();
    }

    /**
     * Horizontal strip of dynamics, whose items are plain strings (the momentPic entries passed to
     * showDynamics); any click opens the dynamic list or the publish flow.
     */
    private void setupDynamicView() {
        dynamicAdapter = new MultiTypeAdapter();
        dynamicAdapter.register(
                String.class,
                new DynamicTextViewBinder(this.activity, this::onDynamicItemClick)
        );
        final int DIVIDER_WIDTH = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        dynamicRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(DIVIDER_WIDTH, false, true));
        dynamicRecycler.setLayoutManager(manager);
        dynamicRecycler.setAdapter(dynamicAdapter);
    }

    private void onDynamicItemClick(int index) {
        openDynamicList();
    }


    /**
     * Does nothing when not logged in, leaving the layout's defaults. Otherwise copies the cached
     * profile into the editable fields, fills each row and starts the album and dynamic loads.
     */
    private void loadUserInfo() {
        if (AppPrefs.getInstance().loggedIn) {
            final String headPic = UserInfoConfig.getInstance().headPic;
            final String nickname = UserInfoConfig.getInstance().nickname;
            final String signature = UserInfoConfig.getInstance().signature;
            // sex is turned into a string here and parsed back to an int twice below.
            final String gender = UserInfoConfig.getInstance().sex + "";
            final String birthday = UserInfoConfig.getInstance().birthday;
            final String partner = UserInfoConfig.getInstance().partner;
            final List<Tag> personality = UserInfoConfig.getInstance().character;
            final List<Tag> interest = UserInfoConfig.getInstance().interest;
            final int full = UserInfoConfig.getInstance().full;


            this.signature = signature;
            this.gender = Integer.parseInt(gender);
            this.birthday = birthday;
            this.nickname = nickname;

            // isTPAuth 2 shows the verified icon and text, 1 the pending state, any other value
            // the not-verified state; onResume repeats this so the row is current on return.
            if (UserInfoConfig.getInstance().isTPAuth == 2) {
                ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_sf_ok);
                ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_yes);
            } else if (UserInfoConfig.getInstance().isTPAuth == 1) {
                ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_sf_ing);
                ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.me_authing);
            } else {
                ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_sf_no);
                ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_no);
            }

            // The review label next to the avatar follows UserInfoConfig's avatar review flag.
            if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
            }

            nicknameView.setText(nickname);
            updateBio(signature);

            // The birthday is read as year-month-day split on "-": "1995-03-21" gives month 3 and
            // day 21 for DateUtils.getConstellation, whose int result is passed to setText as a
            // string resource id. Any other number of parts leaves the constellation text as it
            // was, and an empty birthday leaves both rows unchanged.
            if (!TextUtils.isEmpty(birthday)) {
                birthdayView.setText(birthday);
                String[] bd = birthday.split("-");
                if (bd.length == 3) {
                    int xz = DateUtils.getConstellation(Integer.parseInt(bd[1]), Integer.parseInt(bd[2]));
                    constellationView.setText(xz);
                }
            }

            // Example: sex 1 gives the boy placeholder and "male"; 0 or 2 give the girl
            // placeholder and "female".
            int genderInt = Integer.parseInt(gender);
            int defaultImg = genderInt == 1 ? R.drawable.boy : R.drawable.girl;
            if (!TextUtils.isEmpty(headPic)) {
                String picUrl = headPic;
                if (headPic.indexOf("://") == -1) {
                    picUrl = "file://" + headPic;
                }
                ImageLoader.getInstance().loadImage(ToastUtils.getContext(), avatarView, picUrl,
                        defaultImg, defaultImg);
            } else {
                avatarView.setImageResource(defaultImg);
            }

            genderView.setText(genderInt == 1 ? R.string.male : R.string.female);

            // Album results come back through setAlbums and showAlbums.
            presenter.loadAlbums(UserInfoConfig.getInstance().id);

            updateInterestTags(interest);

            updatePersonalityTags(personality);

            updateIdealType(partner);

            // Kept in a field so onBaseInfoClicked can pass the same merged list to the base-info
            // editor.
            baseInfoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);

            updateBaseInfo(baseInfoList);

            presenter.loadDynamics(UserInfoConfig.getInstance().id);
        }
    }

    /**
     * Re-reads verification and voice status each time the screen comes to the front, so changes
     * written to UserInfoConfig while another screen was on top show up here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (UserInfoConfig.getInstance().isTPAuth == 2) {
            ((ImageView)rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_sf_ok);
            ((TextView)rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_yes);
        } else if (UserInfoConfig.getInstance().isTPAuth == 1) {
            ((ImageView)rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_sf_ing);
            ((TextView)rootView.findViewById(R.id.tv_real)).setText(R.string.me_authing);
        } else {
            ((ImageView)rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_sf_no);
            ((TextView)rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_no);
        }

        // audioStatus 0 shows the length plus the under-review label, 1 the length alone, any
        // other value "not set"; a length of 15 is shown as 15''.
        if (UserInfoConfig.getInstance().audioStatus == 0) {
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusView.setVisibility(View.VISIBLE);
            recordStatusView.setText(getString(R.string.me_authing));
        } else if (UserInfoConfig.getInstance().audioStatus == 1) {
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusView.setVisibility(View.GONE);
        } else {
            recordTimeView.setText(getString(R.string.me_no_setting));
            recordStatusView.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        closePage();
    }

    /**
     * Wires every row to its handler; the gallery row, the add-photo button and the gallery items
     * all lead to openGallery.
     */
    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.rl_avatar).setOnClickListener(this::onAvatarClick);
        rootView.findViewById(R.id.rl_gender).setOnClickListener(this::onGenderClick);
        rootView.findViewById(R.id.rl_nickname).setOnClickListener(this::onNicknameClick);
        rootView.findViewById(R.id.rl_birthday).setOnClickListener(this::onBirthdayClick);
        rootView.findViewById(R.id.rl_personality_tags).setOnClickListener(this::onPersonalityTagsClick);
        rootView.findViewById(R.id.rl_base_data).setOnClickListener(this::onBaseDataClick);
        rootView.findViewById(R.id.rl_interest_tags).setOnClickListener(this::onInterestTagsClick);
        rootView.findViewById(R.id.rl_bio).setOnClickListener(this::onBioClick);
        rootView.findViewById(R.id.rl_ideal_type).setOnClickListener(this::onIdealTypeClick);
        rootView.findViewById(R.id.rl_gallery).setOnClickListener(this::onGalleryClick);
        rootView.findViewById(R.id.rl_real).setOnClickListener(this::onRealVerifyClick);
        rootView.findViewById(R.id.rl_record).setOnClickListener(this::onRecordClick);
        rootView.findViewById(R.id.rl_dynamic).setOnClickListener(this::onDynamicClick);
        rootView.findViewById(R.id.iv_add_dynamic).setOnClickListener(this::onAddDynamicClick);
        addPhotoView.setOnClickListener(this::onAddPhotoClick);
    }

    private void onAvatarClick(View view) {
        pickAvatar();
    }

    private void onGenderClick(View view) {
        onSexClicked();
    }

    private void onNicknameClick(View view) {
        onNicknameClicked();
    }

    private void onBirthdayClick(View view) {
        onBirthdayClicked();
    }

    private void onPersonalityTagsClick(View view) {
        onPersonalityClicked();
    }

    private void onBaseDataClick(View view) {
        onBaseInfoClicked();
    }

    private void onInterestTagsClick(View view) {
        onInterestClicked();
    }

    private void onBioClick(View view) {
        onBioClicked();
    }

    private void onIdealTypeClick(View view) {
        onIdealTypeClicked();
    }

    private void onGalleryClick(View view) {
        openGallery();
    }

    private void onRealVerifyClick(View view) {
        startRealVerify();
    }

    private void onRecordClick(View view) {
        openRecordVoice();
    }

    private void onDynamicClick(View view) {
        openDynamicList();
    }

    private void onAddDynamicClick(View view) {
        publishDynamic();
    }

    private void onAddPhotoClick(View view) {
        openGallery();
    }

    /**
     * 真人认证
     */
    private void startRealVerify() {
        tv.zenlemex.core.log.Logger.log("mmm", "点击真人认证");
        RealVerifyActivity.start(activity);
    }


    /**
     * Ends the host activity, which closes this screen.
     */
    public void closePage() {
        activity.finish();
    }

    /**
     * 更换头像
     */
    public void pickAvatar() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickHead");
        requestGalleryPermission();
    }

    private void showCameraPermissionDialog() {
        new MessageDialog2.Builder(activity).setMessage(R.string.request_camera_permission_for_avatar)
                .setSinglePositiveButton(true).create().show();
    }

    /**
     * Two-item sheet, opened from the publish gate when the user has no avatar: the camera item
     * takes a photo, the gallery item runs the same storage-permission route as pickAvatar.
     */
    private void showAvatarSourceSheet() {
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(
                        getString(R.string.system_camera),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::openPhotoSelector
                )
                .addSheetItem(
                        getString(R.string.system_gallery_select),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        this::onAvatarSourceChosen
                )
                .show();
    }

    /**
     * The callback stores the created file in cameraFile so onSaveInstanceState can keep its path;
     * the sheet index is ignored.
     */
    private void openPhotoSelector(int index) {
        PhotoSelector.takePhoto(activity, new PhotoSelector.Callback(activity) {
            @Override
            public void onFileCreated(File file) {
                cameraFile = file;
            }
        });
    }

    private void onAvatarSourceChosen(int index) {
        requestGalleryPermission();
    }

    /**
     * Requests camera and storage groups together; both rationale handlers continue the request at
     * once instead of showing an explanation.
     */
    private void requestCameraPermission() {
        AndPermission.with(activity).runtime()
                .permission(
                        Permission.Group.CAMERA,
                        Permission.Group.STORAGE
                )
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .rationale(EditUserInfoFragment::showCameraRationale)
                .start();
    }

    /**
     * Opens the camera only if the camera, read-storage and write-storage permission strings are
     * all in the granted list; a partial grant does nothing.
     */
    private void onCameraPermissionGranted(List permissions) {
        if (
                permissions.contains("android.permission.CAMERA") &&
                        permissions.contains("android.permission.READ_EXTERNAL_STORAGE") &&
                        permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")
        ) {
            cameraFile = PhotoSelector.openCamera(activity);
        }
    }

    /**
     * A denied camera permission shows the camera tip; if only storage was denied, the storage tip
     * is shown.
     */
    private void onCameraPermissionDenied(List deniedPermissions) {
        if (deniedPermissions.contains("android.permission.CAMERA")) {
            showCameraPermissionTip();
        } else {
            showStoragePermissionTip();
        }
    }

    /**
     * Resumes the permission request immediately with no explanation dialog.
     */
    private static void showCameraRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void requestGalleryPermission() {
        AndPermission.with(activity).runtime()
                .permission(
                        Permission.Group.STORAGE
                )
                .onGranted(this::onGalleryPermissionGranted)
                .onDenied(this::onGalleryPermissionDenied)
                .rationale(EditUserInfoFragment::showStorageRationale)
                .start();
    }

    /**
     * On grant, opens the album picker; the chosen files go to onAlbumSelected.
     */
    private void onGalleryPermissionGranted(List permissions) {
        PhotoSelector.selectFromAlbum(activity, this::onAlbumSelected);
    }

    /**
     * Only the first chosen file is used; a null or empty selection does nothing.
     */
    private void onAlbumSelected(ArrayList<AlbumFile> albumFiles) {
        if (albumFiles != null && albumFiles.size() > 0) {
            AlbumFile albumFile = albumFiles.get(0);
            String path = albumFile.getPath();
            checkAvatarSize(path);
        }
    }

    private void onGalleryPermissionDenied(List deniedPermissions) {
        showStoragePermissionTip();
    }

    private static void showStorageRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showCameraPermissionTip() {
        new MessageDialog2.Builder(activity).setMessage(R.string.request_camera_permission_for_avatar)
                .setSinglePositiveButton(true).create().show();
    }

    private void showStoragePermissionTip() {
        new MessageDialog2.Builder(activity).setMessage(R.string.no_storage_permission_for_upload)
                .setSinglePositiveButton(true).create().show();
    }

    /**
     * Gender cannot be changed here; the click only logs an event and shows a toast.
     */
    public void onSexClicked() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickSex");
        ToastUtils.showToast(R.string.edit_update_toast_sex_no);
    }

    /**
     * Started on the host activity, so the result reaches the activity's onActivityResult; the
     * REQUEST_EDIT_NICKNAME branch accepts it only when the result code equals 100.
     */
    public void onNicknameClicked() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickUsername");
        Intent intent = new Intent(activity, EditNicknameActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, REQUEST_EDIT_NICKNAME);
    }

    /**
     * Preselects the birthday currently shown and bounds the picker by the times 18 and 81 years
     * back, the latter plus one millisecond. On dismiss, a non-empty pick is saved at once with no
     * avatar path; the view itself is updated later from the birthday field by onUserInfoUpdated.
     */
    public void onBirthdayClicked() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickBirthday");
        String currentBirth = birthdayView.getText().toString();
        final BirthdayPickerDialog pickerDialog = new BirthdayPickerDialog(activity,
                currentBirth);
        pickerDialog.showWithRange(DateUtils.getYearsAgoMillis(18), DateUtils.getYearsAgoMillis(81) + 1L)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (TextUtils.isEmpty(pickerDialog.getSelectedDate())) {
                            // Nothing picked: the field is set back to the displayed text, which
                            // may be empty if no birthday was ever set.
                            birthday = currentBirth;
                        } else {
                            birthday = pickerDialog.getSelectedDate();
                            presenter.saveProfile(
                                    nickname,
                                    gender,
                                    signature,
                                    birthday,
                                    null,//no file path
                                    false,
                                    true
                            );
                        }
                    }
                });
    }

    /**
     * Merged base-info entries; null until loadUserInfo or the base-info editor result sets it.
     */
    ArrayList<BaseInfoModel.BaseInfo> baseInfoList;
    private void onBaseInfoClicked() {
        EditBaseInfoTagsActivity.start(activity, REQUEST_EDIT_BASE_INFO, baseInfoList);
    }

    /**
     * Personality and interest editors share REQUEST_EDIT_PERSON; the result branch redraws both
     * tag groups, so either editor's result is handled the same way. The boolean picks interest
     * (true) or personality (false).
     */
    public void onPersonalityClicked() {
        EditUserTagsActivity.startForResult(activity,
                false, REQUEST_EDIT_PERSON);
    }

    public void onInterestClicked() {
        EditUserTagsActivity.startForResult(activity,
                true, REQUEST_EDIT_PERSON);
    }

    /**
     * Like the nickname editor, the result is matched in onActivityResult against the result code
     * 101 rather than RESULT_OK.
     */
    public void onBioClicked() {
        Intent intent = new Intent(activity, EditBioActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, REQUEST_EDIT_BIO);
    }

    public void onIdealTypeClicked() {
        EditIdealTypeActivity.start(activity, REQUEST_EDIT_IDEAL);
    }

    /**
     * Passes the full albums list (possibly null) under "gallery"; started on the fragment, so the
     * result comes straight to this onActivityResult as REQUEST_OPEN_ALBUM.
     */
    public void openGallery() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", this.albums);
        Intent i = new Intent(this.activity, EditAlbumActivity.class);
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_OPEN_ALBUM);
    }

    /**
     * A running upload blocks a new publish with a toast; otherwise canPublishDynamic decides
     * whether the publish screen opens.
     */
    public void publishDynamic() {
        if (DynamicPublishManager.getInstance().isUploading()) {
            ToastUtils.showToast(R.string.current_dynamic_publishing_please_wait);
        } else if (canPublishDynamic(activity)) {
            ReleaseDynamicActivity.Companion.startForResult(this.activity, REQUEST_ALBUM_ADDED);
        }
    }

    /**
     * femaleAuditDoor is a nullable Boolean: when set, true allows publishing and false shows the
     * auth dialog; when null, hasPic decides, and without an avatar a confirm dialog offers the
     * avatar source sheet. Every path that does not allow publishing returns false.
     */
    private boolean canPublishDynamic(Context context) {
        if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
            if (UserInfoConfig.getInstance().femaleAuditDoor) {
                return true;
            } else {
                AuthDialogHelper.showAuthDialog(context);
            }
        } else {
            if (UserInfoConfig.getInstance().hasPic) {
                return true;
            } else {
                AuthDialogHelper.showConfirmDialog(context, context.getResources().getString(R.string.upload_avatar_befault_release), new ConfirmCallback() {


                    @Override
                    public void onConfirm() {
                        showAvatarSourceSheet();
                    }

                    @Override
                    public void onCancel() {

                    }


                });
            }
        }
        return false;
    }

    /**
     * True only while the fragment is attached, so callers can check it before touching views.
     */
    @Override
    public boolean isActive() {
        return this.isAdded();
    }

    /**
     * The add-photo button shows only for a null or empty list, and at most the first four albums
     * are shown: with six albums, items 0 to 3 appear. subList is a view over the passed list, not
     * a copy.
     */
    @Override
    public void showAlbums(List<AlbumBean> albums) {
        addPhotoView.setVisibility((albums == null || albums.size() == 0) ? View.VISIBLE : View.GONE);
        List<AlbumBean> tmpAlbums = new ArrayList<>();
        if (albums != null && albums.size() > 4) {
            tmpAlbums = albums.subList(0, 4);
        } else if (albums != null) {
            tmpAlbums = albums;
        }
        this.galleryAdapter.setItems(tmpAlbums);
        this.galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the full list for the album editor; the strip itself is only changed through
     * showAlbums.
     */
    @Override
    public void setAlbums(ArrayList<AlbumBean> albums) {
        this.albums = albums;
    }

    /**
     * Applies a successful save: the nickname is written only when non-empty, and the signature
     * whenever it is non-null (even empty). The bio row is always refreshed, and the gender
     * argument replaces the field only when postedGender is true. All of this is merged into
     * UserInfoConfig before the chat user is updated.
     */
    @Override
    public void onUserInfoUpdated(Map<String, String> params, int gender, boolean postedGender, String headPicPath) {
        Map<String, String> userData = new HashMap<>();
        if (!TextUtils.isEmpty(headPicPath)) {
            ImageLoader.getInstance().loadImage(ToastUtils.getContext(), avatarView, headPicPath);
        }
        if (!TextUtils.isEmpty(this.nickname)) {
            userData.put("nickname", this.nickname);
            this.nicknameView.setText(this.nickname);
        }
        if (this.signature != null) {
            userData.put("signature", this.signature);
        }
        updateBio(this.signature);
        if (!TextUtils.isEmpty(this.birthday)) {
            userData.put("birthday", this.birthday);
            this.birthdayView.setText(this.birthday);
            String[] bd = this.birthday.split("-");
            if (bd.length == 3) {
                int xz = DateUtils.getConstellation(Integer.parseInt(bd[1]), Integer.parseInt(bd[2]));
                constellationView.setText(xz);
            }
        }
        if (this.canEditSex) {
            this.canEditSex = false;
            userData.put("canEditSex", "false");
        }
        if (postedGender) {
            this.gender = gender;
        }
        userData.put("sex", String.valueOf(this.gender));
        this.genderView.setText(Consts.getGender(this.gender));
        UserInfoConfig.getInstance().updateFromMap(userData);
        // Reads back from UserInfoConfig after updateFromMap, so the chat identity gets the new
        // nickname; skipped while no avatar is set.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().headPic)) {
            RongCloudDelegate.getInstance().updateCurrentUser(
                    UserInfoConfig.getInstance().id,
                    UserInfoConfig.getInstance().nickname,
                    UserInfoConfig.getInstance().headPic
            );
        }
        ToastUtils.showToast(R.string.edit_user_save_success);
    }

    /**
     * Marks the host activity's result as OK so the screen that opened it can tell the profile
     * changed.
     */
    @Override
    public void setResultOk() {
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * Shows the uploaded avatar and re-checks whether it is under review.
     */
    @Override
    public void onAvatarUploaded(String photo) {
        ImageLoader.getInstance().loadImage(ToastUtils.getContext(), avatarView, photo);
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != cameraFile) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    /**
     * Restores cameraFile from the saved path so a capture started before recreation still has its
     * output file.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != savedInstanceState) {
            String cameraFileName = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (null != cameraFileName) {
                Logger.e("从内存中恢复的拍照路径");
                cameraFile = new File(cameraFileName);
            }
        }
    }

    /**
     * A null bean clears the strip and shows the add button; otherwise the add button shows only
     * when momentPic is empty.
     */
    @Override
    public void showDynamics(UserDetailBean userDetailBean) {
        addDynamicView.setVisibility(userDetailBean == null || userDetailBean.getMomentPic().size() == 0 ? View.VISIBLE : View.GONE);
        dynamicAdapter.setItems(userDetailBean == null ? new ArrayList() : userDetailBean.getMomentPic());
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the completeness value into an int and stores it in UserInfoConfig: "85" becomes 85,
     * while null or "abc" fail to parse and become 0.
     */
    @Override
    public void updateFull(String full) {

        int fullInt = 0;
        try {
            fullInt = Integer.parseInt(full);
        } catch (Exception ignored) {
        }
        LogUtils.debug("FULL-RAY", full);
        UserInfoConfig.getInstance().full = fullInt;
    }

    /**
     * Matched by the crop branch of onActivityResult; checkAvatarSize starts the crop without
     * passing a request code here.
     */
    private static final int REQUEST_CROP_IMAGE = 0x1020;

    /**
     * The nickname and bio branches compare the result code with these same values, so changing
     * 100 or 101 changes which result those branches accept.
     */
    private static final int REQUEST_EDIT_NICKNAME = 100;
    private static final int REQUEST_EDIT_BIO = 101;
    private static final int REQUEST_OPEN_ALBUM = 103;
    private static final int REQUEST_EDIT_PERSON = 104;
    private static final int REQUEST_EDIT_IDEAL = 105;
    private static final int REQUEST_RECORD = 106;
    private static final int REQUEST_EDIT_BASE_INFO = 107;

    private static final int REQUEST_ALBUM_ADDED = 108;
    private static final int REQUEST_ALBUM_UPDATED = 109;

    /**
     * Dispatches editor results by request code; most branches run only on RESULT_OK, refresh the
     * affected rows from the returned data or UserInfoConfig, and store the returned completeness
     * value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_BASE_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read without a null check, so an OK result must carry the edited
                    // list.
                    baseInfoList = data.getParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY");
                    updateBaseInfo(baseInfoList);
                }
                break;

            case REQUEST_EDIT_NICKNAME:
                if (resultCode == REQUEST_EDIT_NICKNAME) {
                    this.nickname = UserInfoConfig.getInstance().nickname;
                    this.nicknameView.setText(this.nickname);
                    setResultOk();
                    updateFull(data.getStringExtra("extra_full"));
                }
                break;

            case REQUEST_EDIT_BIO:
                if (resultCode == REQUEST_EDIT_BIO) {
                    this.signature = UserInfoConfig.getInstance().signature;
                    updateBio(this.signature);
                    setResultOk();
                    updateFull(data.getStringExtra("extra_full"));
                }
                break;

            // The album editor returns completeness under "full", not "extra_full" as the other
            // editors do.
            case REQUEST_OPEN_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<AlbumBean> albums = data.getParcelableArrayListExtra("albums");
                    String full = data.getStringExtra("full");
                    updateFull(full);
                    if (albums != null) {
                        this.albums = albums;
                        // An empty list still goes through showAlbums so the add button reappears.
                        if (this.albums.isEmpty()) {
                            this.showAlbums((List) this.albums);
                        } else {
                            List<AlbumBean> tmps = new ArrayList<>();
                            // Entries with status -1 are dropped before display and from the
                            // stored list: statuses [1, -1, 0] leave [1, 0], which is also what
                            // the next openGallery passes on.
                            for (AlbumBean bean : this.albums) {
                                if (bean.status == -1) {
                                    tmps.add(bean);
                                }
                            }

                            this.albums.removeAll(tmps);
                            this.showAlbums((List) this.albums);
                        }
                    }
                }
                break;

            case REQUEST_EDIT_PERSON:
                if (resultCode == Activity.RESULT_OK) {
                    updatePersonalityTags(UserInfoConfig.getInstance().character);
                    updateInterestTags(UserInfoConfig.getInstance().interest);
                    String full = data.getStringExtra("extra_full");
                    updateFull(full);
                }
                break;

            case REQUEST_EDIT_IDEAL:
                if (resultCode == Activity.RESULT_OK) {
                    updateIdealType(UserInfoConfig.getInstance().partner);
                    String full = data.getStringExtra("extra_full");
                    updateFull(full);
                }
                break;

            case REQUEST_RECORD:
                if (resultCode == Activity.RESULT_OK) {
                    AudioUrlsBean audioUrlsBean = data.getParcelableExtra("result");
                    if (audioUrlsBean != null) {
                        recordTimeView.setText(audioUrlsBean.getLength() + "''");
                        recordStatusView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // Both publishing and returning from the dynamic list reload dynamics, whatever the
            // result code.
            case REQUEST_ALBUM_ADDED:
            case REQUEST_ALBUM_UPDATED:
                presenter.loadDynamics(UserInfoConfig.getInstance().id);
                break;

            case REQUEST_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String filePath = data.getStringExtra("image_path");

                        // Reads only the image bounds, without allocating pixels, to check the
                        // cropped file's size.
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, opt);

                        // headPicSize is "width,height": "200,300" gives minWidth 200 and
                        // minHeight 300, so a 250×280 crop fails because 280 < 300.
                        String headPicSize = AppConfig.getInstance().headPicSize;
                        int minWidth = Integer.valueOf(headPicSize.split(",")[0]);
                        int minHeight = Integer.valueOf(headPicSize.split(",")[1]);


                        // Either side below the minimum rejects the crop with a toast before
                        // anything is saved.
                        if (opt.outHeight < minHeight || opt.outWidth < minWidth) {
                            ToastUtils.showToast(R.string.crop_image_no_500);
                            return;
                        }
                        this.avatarView.setTag(filePath);
                        // Saves the profile with the cropped file as the new avatar, sending the
                        // other fields unchanged.
                        presenter.saveProfile(
                                this.nickname,
                                this.gender,
                                this.signature,
                                this.birthday,
                                filePath,
                                false,
                                false
                        );
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Decodes the full bitmap and checks it against headPicSize before cropping. If anything
     * throws, for example decodeFile returns null and getHeight fails, the crop still runs when
     * the file exists, otherwise an invalid-image toast is shown.
     */
    private void checkAvatarSize(String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            String headPicSize = AppConfig.getInstance().headPicSize;
            int minWidth = Integer.valueOf(headPicSize.split(",")[0]);
            int minHeight = Integer.valueOf(headPicSize.split(",")[1]);

            if (bitmap.getHeight() < minHeight || bitmap.getWidth() < minWidth) {
                ToastUtils.showToast(R.string.crop_image_no_500);
                return;
            }
            // The crop result comes back through REQUEST_CROP_IMAGE, where the size is checked
            // again on the cropped file.
            PhotoSelector.cropImage(activity, path, true);
        } catch (Exception e) {
            boolean available = FileUtils.isFileExists(path);
            if (available) {
                PhotoSelector.cropImage(activity, path, true);
            } else {
                ToastUtils.showToast(R.string.invalid_image);
            }
        }
    }

    /**
     * A null list shows the placeholder and returns without clearing old chips; an empty list
     * shows the placeholder and clears them. Each chip is 30dp high with 5dp margins on all sides.
     */
    public void updatePersonalityTags(List<Tag> tags) {
        if (tags == null) {
            ((TextView) (rootView.findViewById(R.id.tv_unset_personality_tags))).setVisibility(View.VISIBLE);
            return;
        }
        if (tags.isEmpty()) {
            ((TextView) (rootView.findViewById(R.id.tv_unset_personality_tags))).setVisibility(View.VISIBLE);
        } else {
            ((TextView) (rootView.findViewById(R.id.tv_unset_personality_tags))).setVisibility(View.GONE);
        }

        personalityTagsLayout.removeAllViews();
        for (int idx = 0; idx < tags.size(); idx++) {
            String name = tags.get(idx).name;
            TextView tagView = createPersonalityTagView(name, idx);
            final int DEFAULT_ITEM_HEIGHT = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            final int DEFAULT_ITEM_MARGIN = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams marginParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_ITEM_HEIGHT);
            marginParams.setMargins(DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN);
            personalityTagsLayout.addView(tagView, marginParams);
        }
    }

    /**
     * Shows at most six chips and skips entries without a selected option: of ten entries where
     * entries 0 and 3 have no option, chips come from entries 1, 2, 4, 5, 6 and 7. A null or empty
     * list shows the placeholder and keeps the old chips.
     */
    public void updateBaseInfo(@Nullable List<BaseInfoModel.BaseInfo> baseInfoList){
        if(baseInfoList == null || baseInfoList.size() == 0){
            ((TextView) (rootView.findViewById(R.id.tv_unset_base_data))).setVisibility(View.VISIBLE);
            return;
        }

        baseDataLayout.removeAllViews();
        int idx = 0;
        while (idx < baseInfoList.size() && baseDataLayout.getChildCount() < 6) {
            BaseInfoModel.BaseInfo baseInfo = baseInfoList.get(idx);
            if (baseInfo.selectOptions != null) {
                TextView tagView = createBaseInfoTagView(baseInfo.title, baseInfo.selectOptions.option);
                final int DEFAULT_ITEM_HEIGHT = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
                final int DEFAULT_ITEM_MARGIN = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
                FlexboxLayout.LayoutParams marginParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_ITEM_HEIGHT);
                marginParams.setMargins(DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN);
                baseDataLayout.addView(tagView, marginParams);
            }
            idx++;
        }
        // The placeholder depends on whether any chip was added, so a list where no entry has a
        // selected option counts as unset.
        if(baseDataLayout.getChildCount() == 0){
            ((TextView) (rootView.findViewById(R.id.tv_unset_base_data))).setVisibility(View.VISIBLE);
        }else{
            ((TextView) (rootView.findViewById(R.id.tv_unset_base_data))).setVisibility(View.GONE);
        }
    }

    /**
     * Same null/empty rules and chip size as updatePersonalityTags, but every chip uses the plain
     * recommend-tag layout.
     */
    public void updateInterestTags(List<Tag> personality) {
        if (personality == null) {
            ((TextView) (rootView.findViewById(R.id.tv_unset_interest_tags))).setVisibility(View.VISIBLE);
            return;
        }
        if (personality.isEmpty()) {
            ((TextView) (rootView.findViewById(R.id.tv_unset_interest_tags))).setVisibility(View.VISIBLE);
        } else {
            ((TextView) (rootView.findViewById(R.id.tv_unset_interest_tags))).setVisibility(View.GONE);
        }

        interestTagsLayout.removeAllViews();
        for (int idx = 0; idx < personality.size(); idx++) {
            String name = personality.get(idx).name;
            TextView tagView = createInterestTagView(name);
            final int DEFAULT_ITEM_HEIGHT = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            final int DEFAULT_ITEM_MARGIN = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams marginParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_ITEM_HEIGHT);
            marginParams.setMargins(DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN, DEFAULT_ITEM_MARGIN);
            interestTagsLayout.addView(tagView, marginParams);
        }
    }

    private void openRecordVoice() {
        // The recording result returns as REQUEST_RECORD, which shows the new length.
        RecordVoiceActivity.start(getActivity(), REQUEST_RECORD);
    }

    /**
     * With at least one dynamic shown, opens this user's dynamic list; otherwise goes to the
     * publish flow, including its upload and avatar checks.
     */
    private void openDynamicList() {
        if (dynamicAdapter.getItemCount() > 0) {
            DynamicActivity.Companion.startForResult(activity, UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, REQUEST_ALBUM_UPDATED);
        } else {
            publishDynamic();
        }
    }

    /**
     * The background follows the position: index 1 uses bg_tag_1, index 2 bg_tag_2, and every
     * other index, including 0, bg_tag_3.
     */
    private TextView createPersonalityTagView(String tag, int idx) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);

        Drawable drawable = null;
        switch (idx) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.bg_tag_1);
                break;

            case 2:
                drawable = getResources().getDrawable(R.drawable.bg_tag_2);
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.bg_tag_3);
                break;
        }

        tagView.setBackgroundDrawable(drawable);

        tagView.setText(tag);
        return tagView;
    }

    private TextView createInterestTagView(String tag) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(tag);
        return tagView;
    }

    /**
     * Chip text is built from the base_info_tag format with the entry title and its selected
     * option.
     */
    private TextView createBaseInfoTagView(String tag , String option){
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(ToastUtils.getString(R.string.base_info_tag, tag, option));
        return tagView;
    }

    private void onEmptyTagBinding(String tag, int idx) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_user_info;
    }

    /**
     * The fragment itself, not its view, is handed out as the lifecycle owner.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

}
