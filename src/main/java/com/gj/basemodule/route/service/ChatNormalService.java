package com.gj.basemodule.route.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.DialogActionListener;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/**
 * Chat features reached through ARouter so other modules need not depend on the chat module
 * directly.
 */
public interface ChatNormalService extends IProvider {

    void openChatWindow(Context context, String userId, DialogActionListener dialogActionListener);

    /**
     * showgift decides whether the gift entry is offered in the chat.
     */
    void startPrivateChat(Context context, String userId, String name, String faceUrl, boolean isOnline, boolean showgift);

    boolean isChatEnabled();

    void setChatVisible(Context context, String userId, boolean visible);

    void showRewardDialog(Context context, String targetName, List<RewardShowBean.RewardList> rewardLists, DialogActionListener actionListener);

    void showTaskRewardDialog(Context context, String taskIds, DialogActionListener actionListener);

    /**
     * Should run before the other calls that need the service ready.
     */
    void init(Context context);

    Fragment createChatFragment(String userId);

    /**
     * The parameter name is kept as written.
     */
    Fragment createGroupFragment(String groudId);

    /**
     * Opens url in the in-app web page; the flag is handed on to the page.
     */
    void openWebPage(Context context, String url, boolean flag);

    void openTaskCenter(Context context);

    /** True while a call is in progress. */
    boolean isCalling();

    /** The fragment that plays the gifts sent during a call with uid. */
    Fragment getGiftPlayFragment(String uid);

    /** The call's gift panel for uid; it implements ICallGiftPanelInterface. */
    Fragment getGiftPanelFragment(String uid);
}
