/*
 * Hosts the real-person verification screen in fl_container, choosing RealVerifyOverFragment when
 * the cached UserInfoConfig isTPAuth is 2 and RealVerifyFragment otherwise. initData then fetches
 * the profile through IMRepository.fetchCoinBalance(1) and stores its tpAuth and authPic in
 * UserInfoConfig. It then calls showFragmentForStatus, which swaps the fragment when the fetched
 * status differs from the cached one. Activity results are forwarded to verifyFragment.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.chat2.IMRepository;
import com.gj.rong.model.UserAudioProfile;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 拍照真人认证
 */
@Route(path = "/chat/RealVerifyActivity")
public class RealVerifyActivity extends BaseMFragmentActivity {

  private RealVerifyFragment verifyFragment;
  private RealVerifyOverFragment overFragment;

  /**
   * The fast double-click guard stops two quick taps from opening two copies of this screen.
   */
  public static void start(Activity activity){
    if (!ToastUtils.isFastDoubleClick()) {
      Intent intent = new Intent(activity, RealVerifyActivity.class);
      activity.startActivity(intent);
    }
  }

  @Override
  public void setupFragments() {
    // Decides from the cached status only; after recreation the fragment already in the container
    // is reused instead of adding a second one.
    if (UserInfoConfig.getInstance().isTPAuth == 2) {
      overFragment = (RealVerifyOverFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
      if (overFragment == null) {
        overFragment = RealVerifyOverFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), overFragment, R.id.fl_container);
      }
    } else {
      verifyFragment = (RealVerifyFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
      if (verifyFragment == null) {
        verifyFragment = RealVerifyFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), verifyFragment, R.id.fl_container);
      }
    }
  }

  /**
   * Reconciles the container with a fetched status. An empty container gets an add, a fragment of
   * the other kind is replaced, and an existing RealVerifyFragment is told to refreshAuthState.
   * Example: cache said 0 so RealVerifyFragment was shown, the server returns 2, and it is
   * replaced by RealVerifyOverFragment; with status 2 and that fragment already present nothing
   * happens.
   */
  private void showFragmentForStatus(int status) {
    if (status == 2) {
      if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null){
        // 添加新的fragment
        overFragment = RealVerifyOverFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), overFragment, R.id.fl_container);
      }else if (!(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RealVerifyOverFragment)){
        // 替换fragment
        overFragment = RealVerifyOverFragment.newInstance();
        FragmentUtils.replaceFragment(getSupportFragmentManager(), overFragment, R.id.fl_container);
      }
    } else {
      if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null){
        // 添加新的fragment
        verifyFragment = RealVerifyFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), verifyFragment, R.id.fl_container);
      }else if (!(getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof RealVerifyFragment)){
        // 替换fragment
        verifyFragment = RealVerifyFragment.newInstance();
        FragmentUtils.replaceFragment(getSupportFragmentManager(), verifyFragment, R.id.fl_container);
      }else {
        verifyFragment.refreshAuthState();
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_real_verify;
  }

  private void onBackClick(View v){
    onBackPressed();
  }

  @Override
  protected void initListeners() {
    rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    ((TextView) rootView.findViewById(com.sobot.chat.R.id.tvTitle)).setText(R.string.me_real);
    // The subscription is disposed at ON_DESTROY, so no profile is delivered after the activity is
    // destroyed.
    IMRepository.getInstance().fetchCoinBalance(1)
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new BaseObserver<UserAudioProfile>() {

          @Override
          public void onNext(UserAudioProfile userInfoProfile) {
            handleAuthInfo(userInfoProfile);
          }

          // UserInfoConfig is updated first, then the UI is reconciled with the same status.
          public void handleAuthInfo(UserAudioProfile userInfoProfile) {
            UserInfoConfig.getInstance().updateAuthStatus(userInfoProfile.tpAuth);
            UserInfoConfig.getInstance().updateAuthPic(userInfoProfile.authPic);
            showFragmentForStatus(userInfoProfile.tpAuth);
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards the result only when a RealVerifyFragment has been created; if only the other
    // fragment was ever shown, nothing is passed on.
    if (verifyFragment != null) {// 转发给RealVerifyFragment
      verifyFragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
