/*
 * Opens the confirmation step of real-person verification, carrying the picked photo's path in the
 * Intent and handing it to a RealVerifyConfirmFragment placed in fl_container.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 拍照真人认证
 */
@Route(path = "/chat/RealVerifyConfirmActivity")
public class RealVerifyConfirmActivity extends BaseMFragmentActivity {

  /**
   * Key used both for the Intent extra and for the fragment's argument bundle.
   */
  static final String EXTRA_PIC_PATH = "picPath";

  private RealVerifyConfirmFragment confirmFragment;

  public static void start(Activity activity, String picPath){
    Intent intent = new Intent(activity, RealVerifyConfirmActivity.class);
    intent.putExtra(EXTRA_PIC_PATH, picPath);
    activity.startActivity(intent);
  }

  @Override
  public void setupFragments() {
    // After recreation the fragment already in the container is reused; a new one is built from
    // the Intent's path only when the container is empty.
    confirmFragment = (RealVerifyConfirmFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
    if (confirmFragment == null) {
      confirmFragment = RealVerifyConfirmFragment.newInstance(getIntent().getStringExtra(EXTRA_PIC_PATH));
      FragmentUtils.addFragment(getSupportFragmentManager(), confirmFragment, R.id.fl_container);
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
  }
}
