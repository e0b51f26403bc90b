/*
 * Every start path ends in newIntent, which puts a RongModel under EXTRA_MODEL. startChat and
 * start fill in defaults and pass on to startChatWithOptions, which fills in more and passes on to
 * startChatWithDetails. That method builds the model of a private conversation from the target's
 * id, name, picture and systemId, and adds the extras. initViews adds the fragment once,
 * onNewIntent gives a new model to the same fragment, and back presses go to the fragment first.
 */
package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;

import io.rong.imlib.model.Conversation;

/**
 * 私聊页面：承载 {@link RongConversationFragment}。打开的会话放在 EXTRA_MODEL 里；礼物面板和取消通话提示的
 * 开关放在 Intent 里，由 fragment 读取。
 */
public class RongConversationActivity extends BaseMFragmentActivity {

    public static final String EXTRA_MODEL = "extra_model";

    private RongConversationFragment fragment;

    public static void start(Context context, RongModel model) {
        context.startActivity(newIntent(context, model));
    }

    public static void startForResult(Fragment fragment, RongModel model, int requestCode) {
        // requireContext means the fragment must be attached when this is called.
        fragment.startActivityForResult(newIntent(fragment.requireContext(), model), requestCode);
    }

    public static void startChat(Context context, String targetId, String nickname, String headPic, boolean showGiftPanel) {
        // Defaults: not a new task, systemId 2, no userType and no cancel notice.
        startChatWithOptions(context, targetId, nickname, headPic, showGiftPanel, false, 2, null);
    }

    /** Same as {@link #startChatWithOptions}. */
    public static void start(Context context, String targetId, String nickname, String headPic, boolean showGiftPanel,
                             boolean newTask, int systemId, String userType) {
        startChatWithOptions(context, targetId, nickname, headPic, showGiftPanel, newTask, systemId, userType);
    }

    /**
     * @param showGiftPanel opens the gift panel once the chat shows
     * @param newTask       starts the screen in a new task (from a push or a call)
     * @param systemId      the system of the user (1 or 2)
     * @param userType      the kind of user the chat was opened for
     */
    public static void startChatWithOptions(Context context, String targetId, String nickname, String headPic, boolean showGiftPanel,
                                            boolean newTask, int systemId, String userType) {
        // showCancelDialog is false here, so no cancel notice is shown.
        startChatWithDetails(context, targetId, nickname, headPic, showGiftPanel, newTask, systemId, userType, false, "");
    }

    /**
     * @param showCancelDialog shows cancelContent, the notice of a cancelled call, once the chat shows
     */
    public static void startChatWithDetails(Context context, String targetId, String nickname, String headPic, boolean showGiftPanel,
                                            boolean newTask, int systemId, String userType, boolean showCancelDialog,
                                            String cancelContent) {
        IMUserInfo userInfo = new IMUserInfo();
        userInfo.uid = targetId;
        userInfo.nickname = nickname;
        userInfo.headPic = headPic;
        userInfo.systemId = systemId;
        // The nickname doubles as the conversation's title, and the model carries both the
        // conversation and the user info.
        RongModel model = new RongModel(Conversation.obtain(Conversation.ConversationType.PRIVATE, targetId, nickname), userInfo);
        Intent intent = newIntent(context, model);
        intent.putExtra(RongConversationFragment.EXTRA_IS_SHOW_GIFT_PANEL_KEY, showGiftPanel);
        // systemId travels twice: in the user info inside the model and as its own extra.
        intent.putExtra(RongConversationFragment.EXTRA_SYSTEM_ID_KEY, systemId);
        intent.putExtra(RongConversationFragment.EXTRA_IS_SHOW_CANCEL_DIALOG_KEY, showCancelDialog);
        intent.putExtra(RongConversationFragment.EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT_KEY, cancelContent);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK; a caller can also ask for it with newTask.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, RongModel model) {
        Intent intent = new Intent(context, RongConversationActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rong_conversation;
    }

    @Override
    public void initViews() {
        // After recreation the FragmentManager has already restored the fragment, so a new one is
        // made only when the container is empty; otherwise two chats would be stacked.
        fragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            RongModel model = getIntent().getParcelableExtra(EXTRA_MODEL);
            fragment = RongConversationFragment.newInstance(model);
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(), fragment, R.id.flContainer);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        RongModel model = intent.getParcelableExtra(EXTRA_MODEL);
        // Only the model is passed on; an intent without one leaves the open chat as it is.
        if (fragment != null && model != null) {
            fragment.setConversation(model);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment saves the draft, or only closes the open gift panel (false).
        if (fragment != null && !fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
