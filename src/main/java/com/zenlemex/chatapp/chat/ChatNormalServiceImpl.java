/*
 * Implements the ChatNormalService contract for the chat module and is registered with ARouter
 * under /chatservice/ChatNormalService, so callers reach it by that path. Each method forwards to
 * one chat-side class: RongConversationActivity for private chats, RedEnvelopeDialogManager's
 * singleton for the reward dialogs, UrlActivity for web pages, ChatCallManager for the call state,
 * and the Rong fragments for embedded chats and gifts. It holds no state of its own.
 */
package com.zenlemex.chatapp.chat;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.listener.DialogActionListener;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.gift.CallGiftBottomSheetFragment;
import com.gj.rong.gift.CallGiftPlayFragment;
import com.gj.rong.room.RoomChatFragment;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.redenvelope.RedEnvelopeDialogManager;

import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * The chat module's side of ChatNormalService, which other modules reach through ARouter: private
 * chats, the reward envelopes, the task and web pages, and the call's gift fragments.
 */
@Route(path = "/chatservice/ChatNormalService")
public class ChatNormalServiceImpl implements ChatNormalService {

    /**
     * Left empty because the service keeps no state to set up.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void openChatWindow(Context context, String userId, DialogActionListener dialogActionListener) {
        // The listener is not passed on. The chat opens with only the user id, a null name and
        // avatar, and startChat's showgift argument set to false.
        RongConversationActivity.startChat(context, userId, null, null, false);
    }

    @Override
    public void startPrivateChat(Context context, String userId, String name, String faceUrl, boolean isOnline, boolean showgift) {
        // isOnline is not used; showgift goes through as startChat's last argument.
        RongConversationActivity.startChat(context, userId, name, faceUrl, showgift);
    }

    @Override
    public boolean isChatEnabled() {
        // Chat counts as enabled exactly while AppPrefs records a logged-in user.
        return AppPrefs.getInstance().loggedIn;
    }

    @Override
    public void setChatVisible(Context context, String userId, boolean visible) {
        // Only true does anything, by opening the chat window; false leaves an open chat as it is.
        if (visible) {
            openChatWindow(context, userId, null);
        }
    }

    @Override
    public void showRewardDialog(Context context, String targetName, List<RewardShowBean.RewardList> rewardLists, DialogActionListener actionListener) {
        RedEnvelopeDialogManager.getInstance().showRewards(context, targetName, rewardLists, actionListener);
    }

    @Override
    public void showTaskRewardDialog(Context context, String taskIds, DialogActionListener actionListener) {
        RedEnvelopeDialogManager.getInstance().showEnvelope(context, taskIds, actionListener);
    }

    @Override
    public Fragment createChatFragment(String userId) {
        // The fragment gets a user info with only uid filled in, and a private conversation whose
        // name is empty.
        IMUserInfo userInfo = new IMUserInfo();
        userInfo.uid = userId;
        return RongConversationFragment.newInstance(
            new RongModel(Conversation.obtain(Conversation.ConversationType.PRIVATE, userId, ""), userInfo));
    }

    @Override
    public Fragment createGroupFragment(String groudId) {
        // groudId becomes the target of a CHATROOM conversation with an empty name; the 2 is
        // passed unchanged to RoomChatFragment.
        return RoomChatFragment.Companion.newInstance(
            Conversation.obtain(Conversation.ConversationType.CHATROOM, groudId, ""), 2);
    }

    @Override
    public void openWebPage(Context context, String url, boolean flag) {
        UrlActivity.start(context, url, flag);
    }

    @Override
    public void openTaskCenter(Context context) {
        // WebConstants turns the task center's path into a full url before opening it; no flag is
        // passed, unlike openWebPage.
        UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL));
    }

    @Override
    public boolean isCalling() {
        // A call counts as running while ChatCallManager reports it is playing.
        return ChatCallManager.getInstance().isPlaying();
    }

    @Override
    public Fragment getGiftPlayFragment(String uid) {
        return CallGiftPlayFragment.create(uid);
    }

    @Override
    public Fragment getGiftPanelFragment(String uid) {
        return CallGiftBottomSheetFragment.newInstance(uid);
    }
}
