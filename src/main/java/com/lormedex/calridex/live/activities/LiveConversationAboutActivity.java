/*
 * Shows the chat panel opened from a live room by swapping two fragments in one container: a
 * MessageFragment conversation list and a RongConversationFragment chat. A RongModel in the intent
 * opens that chat first; with no model, the list opens, seeded with a private conversation to the
 * anchor. Tapping a list entry, the chat's back button and the system back key move between the
 * two. Each switch first re-adopts fragments the FragmentManager already holds, then resizes the
 * tappable helper area above the panel, which closes the activity.
 */
package com.lormedex.calridex.live.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.live.model.LiveRoomModeratorBean;
import com.lormedex.calridex.live.model.event.ConversationPanelEvent;
import com.gj.basemodule.base.ActivityLifecycleListener;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;
import com.gyf.immersionbar.ImmersionBar;

import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

public class LiveConversationAboutActivity extends BaseFragmentActivity implements ActivityLifecycleListener {

    public static final String EXTRA_ANCHOR_INFO = "extra_anchor_info";

    private View helperView;
    private MessageFragment messageFragment;
    private RongConversationFragment conversationFragment;
    private LiveRoomModeratorBean anchorInfo;

    private FrameLayout container;

    /**
     * Per-source microphone flags written by onVoiceStateChanged. hasOpenVoice is true whenever
     * any of them is.
     */
    private boolean isVoiceOpenSeat3;
    private boolean isVoiceOpenSeat1;
    private boolean isVoiceOpenOthers;
    private boolean hasOpenVoice;

    /**
     * Model and timestamps of the last tapped list entry, recorded in onMessageTapped.
     */
    private RongModel currentModel;
    private long sentTime;
    private long receivedTime;

    /**
     * The conversation key is the literal "extra_conversation", which initData must read with the
     * same string. rongModel may be null, which opens the list.
     */
    public static void start(Context context, RongModel rongModel, LiveRoomModeratorBean anchorInfo) {
        Intent intent = new Intent(context, LiveConversationAboutActivity.class);
        intent.putExtra("extra_conversation", rongModel);
        intent.putExtra(EXTRA_ANCHOR_INFO, anchorInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_conversation;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable lets ImmersionBar resize the content for the soft keyboard.
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    @Override
    public void initMembers() {
        helperView = findViewById(R.id.helper);

        container = (FrameLayout) findViewById(R.id.container_live_conversation);

        Window window = getWindow();
        // setStatusBarColor exists from API 21 on, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void setEventsListeners() {
        helperView.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        RongModel rongModel = intent.getParcelableExtra("extra_conversation");
        anchorInfo = intent.getParcelableExtra(EXTRA_ANCHOR_INFO);

        if (rongModel != null && rongModel.userInfo != null)
            Logger.info(TAG, "open live room chat, systemId = " + rongModel.userInfo.systemId);

        if (rongModel == null) {
            showMessageFragment(anchorInfo, false);
        } else {
            showConversationFragment(rongModel);
        }
    }

    public void setHelperHeight(boolean isNeedShowTip) {
        // The helper is 230dp tall above the list and 90dp above a chat. The cast needs the
        // helper's parent to supply MarginLayoutParams, otherwise a ClassCastException is thrown.
        int high = isNeedShowTip ? ToastUtils.dp2px(230) : ToastUtils.dp2px(90);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helperView.getLayoutParams();
        layoutParams.height = high;
        helperView.setLayoutParams(layoutParams);
    }

    private void showMessageFragment(LiveRoomModeratorBean anchorInfo, boolean isRefresh) {
        try {
            KeyboardUtil.hideKeyboard(container);
            setHelperHeight(true);


            // Picks up a fragment the manager restored after recreation, so a second copy isn't
            // added.
            findExistingFragments();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // When leaving a chat, the chat fragment runs its back handling, is removed, and its
            // reference is cleared, so the next chat gets a newly built fragment.
            if (conversationFragment != null) {
                conversationFragment.handleBackPressed();
                transaction.remove(conversationFragment);
                conversationFragment = null;
            }

            RongModel rongModel = null;
            // Builds a private conversation that targets the anchor id and is titled with the
            // nickname. With no anchorInfo the model stays null.
            if (anchorInfo != null) {
                IMUserInfo imUserInfo = new IMUserInfo();
                imUserInfo.nickname = anchorInfo.nickName;
                imUserInfo.uid = anchorInfo.id;
                imUserInfo.headPic = anchorInfo.headPic;
                imUserInfo.type = Integer.parseInt("2");
                Conversation conversation = new Conversation();
                conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                conversation.setConversationTitle(anchorInfo.nickName);
                conversation.setTargetId(anchorInfo.id);
                rongModel = new RongModel(conversation, imUserInfo);
            }

            // Created only once. Later calls with a different anchorInfo keep the first fragment
            // and its model.
            if (messageFragment == null) {
                messageFragment = MessageFragment.newInstance(rongModel, this::onMessageTapped);
            }

            // show reuses an attached fragment; add attaches it the first time.
            // commitAllowingStateLoss avoids the IllegalStateException that a commit after
            // onSaveInstanceState would raise, but the change may then be lost.
            if (messageFragment.isAdded()) {
                transaction.show(messageFragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.container_live_conversation, messageFragment).commitAllowingStateLoss();
            }

            // Returning from a chat passes isRefresh true and skips the reload.
            if (!isRefresh)
                messageFragment.refreshConversationLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageTapped(RongModel model) {
        currentModel = model;
        sentTime = model.conversation.getSentTime();
        receivedTime = model.conversation.getReceivedTime();
        AnalyticsLogger.log("点击去之前的发送时间:" + sentTime + " rev time:" + receivedTime);
        showConversationFragment(model);
    }

    private void findExistingFragments() {
        // findFragmentById reports a single fragment for the container, so each call fills at most
        // one of the two references; the other keeps its value.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_live_conversation);
        if (fragment instanceof MessageFragment) {
            messageFragment = (MessageFragment) fragment;
        } else if (fragment instanceof RongConversationFragment) {
            conversationFragment = (RongConversationFragment) fragment;
        }
    }

    private void showConversationFragment(RongModel model) {
        try {
            if (model != null && model.userInfo != null)
                Logger.info("LiveConversationAboutActivity", "直播间内打开消息详情，systemId = " + model.userInfo.systemId);

            setHelperHeight(false);
            findExistingFragments();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The list is hidden rather than removed, so it keeps its state and comes back through
            // show.
            if (messageFragment != null && !messageFragment.isHidden()) {
                transaction.hide(messageFragment);
            }

            // Listeners are attached only when the fragment is created. Its back button reopens
            // the list, and its voice panel changes reach onVoiceStateChanged.
            if (conversationFragment == null) {
                conversationFragment = RongConversationFragment.newInstance(model);
                conversationFragment.setBackClickListener(this::reopenMessageFragment);
                conversationFragment.setPanelChangeListener(this::onVoiceStateChanged);
            }

            if (conversationFragment.isAdded()) {
                transaction.show(conversationFragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.container_live_conversation, conversationFragment).commitAllowingStateLoss();
            }

            // Called every time, so a reused chat fragment switches to the given model.
            conversationFragment.setConversation(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reopenMessageFragment() {
        showMessageFragment(anchorInfo, true);
    }

    private void onVoiceStateChanged(int type, boolean openState, View target) {
        // Types 1 and 3 have their own flags; every other type shares isVoiceOpenOthers. For
        // example, type 3 opening sets hasOpenVoice, which clears only once all three flags are
        // false.
        if (type == 1) {
            isVoiceOpenSeat1 = openState;
        } else if (type == 3) {
            isVoiceOpenSeat3 = openState;
        } else {
            isVoiceOpenOthers = openState;
        }

        refreshAnyVoiceOpen();
    }

    @Override
    public void finish() {
        super.finish();
        //去除Activity退出动画
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to every fragment the manager holds, so a fragment gets results for
        // requests started through the activity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While a chat is attached, back returns to the list instead of closing the activity.
        if (conversationFragment != null && conversationFragment.isAdded()) {
            showMessageFragment(anchorInfo, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells EventBus subscribers whether the conversation panel is in the foreground: true on
        // resume, false on pause.
        EventBus.getDefault().post(new ConversationPanelEvent(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ConversationPanelEvent(false));
    }

    private void refreshAnyVoiceOpen() {
        if (!isVoiceOpenSeat3 && !isVoiceOpenSeat1 && !isVoiceOpenOthers) {
            if (hasOpenVoice) {
                hasOpenVoice = false;
            }
        } else {
            if (!hasOpenVoice) {
                hasOpenVoice = true;
            }
        }
    }
}
