/*
 * Shows the user's current head picture next to the photo picked for real-person verification, and
 * lets the user upload that photo or go to profile editing. The verify button uploads the file
 * through SocialRepository. On success the cached auth status becomes 1, the auth picture becomes
 * picPath and the activity finishes; on failure only the progress dialog closes. The edit button
 * finishes this activity and also starts EditUserInfoActivity unless one is already in ChatApp's
 * activity list.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.observer.NetworkObserver;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.mine.SocialRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 真人认证
 */
public class RealVerifyConfirmFragment extends BaseMvpFragment {

  private ImageView leftPicView;// 编辑资料的头像
  private ImageView rightPicView;// 选择的真人认证图
  private TextView editButton;// 编辑资料
  private TextView verifyButton;// 上传认证
  /**
   * Set only in initData from the bundle; it stays null when none is given, and then the verify
   * button does nothing.
   */
  private String picPath;
  private AlertDialog progressDialog;

  public static RealVerifyConfirmFragment newInstance(String picPath) {
    RealVerifyConfirmFragment fragment = new RealVerifyConfirmFragment();
    Bundle args = new Bundle();
    args.putString(RealVerifyConfirmActivity.EXTRA_PIC_PATH, picPath);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void initView() {
    leftPicView = rootView.findViewById(R.id.civLeft);
    rightPicView = rootView.findViewById(R.id.civRight);
    editButton = rootView.findViewById(R.id.btnEdit);
    verifyButton = rootView.findViewById(R.id.btnVerify);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // An empty headPic falls back to the default drawable instead of asking the loader for an
    // empty address.
    if (!TextUtils.isEmpty(UserInfoConfig.getInstance().headPic)) {
      ImageLoader.getInstance().loadImage(activity, leftPicView, UserInfoConfig.getInstance().headPic, 0, R.drawable.bg_head_default);
    } else {
      leftPicView.setImageResource(R.drawable.bg_head_default);
    }

    // The bundle here is the fragment's arguments (BaseLazyFragment), which carry the picked photo's
    // path; without one the placeholder is shown.
    if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("picPath"))) {
      picPath = savedInstanceState.getString(RealVerifyConfirmActivity.EXTRA_PIC_PATH);
      ImageLoader.getInstance().loadImage(activity, rightPicView, picPath, 0, R.drawable.bg_head_default);
    } else {
      rightPicView.setImageResource(R.drawable.bg_head_default);
    }
  }

  @Override
  protected void initListener() {
    verifyButton.setOnClickListener(this::onVerifyClick);
    editButton.setOnClickListener(this::onEditClick);
  }

  private void onVerifyClick(View v){
    // Ignores rapid repeat taps so one photo is not uploaded twice.
    if (ToastUtils.isFastDoubleClick()) {
      return;
    }
    // An empty path or a file that no longer exists makes the tap do nothing, with no message
    // shown.
    if (!TextUtils.isEmpty(picPath)) {
      File image = new File(picPath);
      if (image.exists()) {
        showProgress();
        // Disposed at ON_DESTROY, so no callback is delivered after the fragment is destroyed.
        SocialRepository.getInstance().uploadAuthPic(image)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new NetworkObserver<ApiResponse2>() {
              @Override
              public void onNext(ApiResponse2 apiResponse2) {
                handleUploadSuccess(apiResponse2);
              }

              @Override
              public void onError(Throwable e) {
                // The dialog cannot be cancelled by the user, so it is dismissed on error as well
                // as on success.
                super.onError(e);
                dismissProgress();
                AnalyticsLogger.log("mmmm", "上传真人认证头像失败");
              }

              public void handleUploadSuccess(ApiResponse2 apiResponse2) {
                dismissProgress();
                AnalyticsLogger.log("mmmm", "上传真人认证头像成功");
                // Status 1 and the local file path are cached before the activity finishes.
                UserInfoConfig.getInstance().updateAuthStatus(1);
                UserInfoConfig.getInstance().updateAuthPic(picPath);
                activity.finish();
                ToastUtils.showToast(R.string.real_verify_commit_success);
              }
            });
      }
    }
  }

  private void onEditClick(View v){
    // If an EditUserInfoActivity is already in the stack, only this screen is finished, so no
    // second copy is started; in both branches this activity finishes.
    for (Activity activity : ChatApp.getActivityList()) {
      if (activity instanceof EditUserInfoActivity) {
        AnalyticsLogger.log("mmmm", "栈中有个人信息编辑界面");
        this.activity.finish();
        return;
      }
    }
    Intent intent = new Intent(this.activity, EditUserInfoActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }

  private void showProgress(){
    if (progressDialog == null) {
      // Created once; createProgressDialog already shows it, so the show below matters on later
      // calls after a dismiss.
      progressDialog = createProgressDialog(activity);
    }
    progressDialog.show();
  }

  private void dismissProgress(){
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * show() comes before findViewById because an AlertDialog installs the view given to setView
   * only when it is first shown, and an earlier lookup would return null.
   */
  @SuppressLint("InflateParams")
  private AlertDialog createProgressDialog(Activity activity) {
    AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();
    LayoutInflater vi = activity.getLayoutInflater();
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
    View dialogLayout = vi.inflate(R.layout.dialog_progress, null);
    dialog.setView(dialogLayout);
    dialog.show();
    // Neither an outside touch nor the back key closes it; only dismissProgress does.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);

    ImageView loadingImageView = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
    Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
    // A linear interpolator keeps the rotation at a constant speed instead of easing on each turn.
    LinearInterpolator lin = new LinearInterpolator();
    operatingAnim.setInterpolator(lin);
    loadingImageView.startAnimation(operatingAnim);
    return dialog;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_real_verify_confirm;
  }
}
