/*
 * Hosts the avatar-upload guide screen: it finds or creates a ChatGuideUploadAvatarFragment in its
 * container, binds an UploadAvatarPresenter to that fragment, and passes every activity result on
 * to the fragment. Callers open it through start and get its result back under their request code.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.fragments.ChatGuideUploadAvatarFragment;
import com.zenlemex.chatapp.redenvelope.UploadAvatarPresenter;

public class ChatGuideUploadAvatarActivity extends BaseMFragmentActivity {
  /**
   * 参数说明：上报成功
   */
  public static final String EXTRA_UPLOAD_SUCCESS = "extra_upload_success";
  /**
   * 参数说明：再次上报
   */
  private static final String EXTRA_UPLOAD_AGAIN = "extra_upload_again";
  private ChatGuideUploadAvatarFragment avatarFragment;

  /**
   * 开启活动
   *
   * @param activity    activity
   * @param requestCode requestCode
   */
  public static void start(Activity activity, int requestCode) {
    // The intent carries no extras, so the screen starts with no input from the caller.
    Intent intent = new Intent(activity, ChatGuideUploadAvatarActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chat_guide_upload_avatar;
  }

  @Override
  protected void initListeners() {
  }

  @Override
  public void initFragment() {
    // Looks for an existing fragment first, so a fragment the FragmentManager restored after
    // recreation is reused rather than a second one being added to the same container.
    avatarFragment = (ChatGuideUploadAvatarFragment) getSupportFragmentManager()
        .findFragmentById(R.id.container_chat_guide_upload_avatar);
    if (avatarFragment == null) {
      avatarFragment = ChatGuideUploadAvatarFragment.newInstance();
      FragmentUtils.addFragmentToContainer(getSupportFragmentManager(), avatarFragment,
          R.id.container_chat_guide_upload_avatar);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are passed on by hand so the fragment sees results of requests started from this
    // activity. This depends on initFragment having already set avatarFragment.
    avatarFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // The presenter is not stored here, and it receives whatever initFragment put in
    // avatarFragment, so that field must be set before this runs.
    new UploadAvatarPresenter(avatarFragment);
  }

  @Override
  protected void loadData() {
  }
}
