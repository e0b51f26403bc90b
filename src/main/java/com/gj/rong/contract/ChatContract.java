/*
 * Declares two interfaces for a chat screen, ChatPresenter and ChatView, with no implementation
 * here. ChatView offers setPresenter to link a ChatPresenter and supplies the host Activity,
 * Context, LifecycleOwner and RongModel. ChatPresenter exposes gifts, target intimacy info, a
 * reply map and the current messages alongside its display and send calls. Neither interface has
 * default methods, so an implementer must provide every method.
 */
package com.gj.rong.contract;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.ImageFileInfo;
import com.gj.rong.model.IntimacyInfo;
import com.gj.rong.model.ReplyMsgInfo;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

public interface ChatContract {
    interface ChatPresenter {

        void showToast(String toast);

        /**
         * 更新输入框状态
         */
        void setInputEnabled(boolean unEnabled);

        void setLoading(boolean loading);

        void sendImageFile(ImageFileInfo fileInfo);

        void showConversation(Conversation from);

        /**
         * 显示 banner
         */
        void showBanner(final String pic, final boolean isPick);

        void showMemberList(String keyword, boolean isCache);

        void showRewardNotice(Long uid, String nickname);

        void showTextStatus(String text, final boolean isPick);

        /**
         * @param name 对方姓名
         */
        void showTitle(String name);

        void showMessage(Message message);

        void removeMessage(Message message);

        void sendCustomMessage(CustomerMessage customMessage);

        void showError(String error);

        void showEmptyView();

        void showUserInfo(IMUserInfo userInfo);

        void needsUserCard();

        void showStatus(int status);


        //礼物列表
        LiveRoomGifts getGifts();

        /**
         * IntimacyInfo is the same type ChatHttpHelper.sendMsg accepts, where a null value falls
         * back to a card intimacy of 1000.
         */
        IntimacyInfo getTargetInfo();

        HashMap<String, ReplyMsgInfo> getReplyMap();

        List<Message> getMessages();

        void refreshList();
        //回底部
        void scrollToBottom();
        void showGift(LiveGift gift, String targetId);
        void dismissDialog();
    }

    interface ChatView {
        void hideLoading();

        void showLoading();

        /**
         * 亲密度足够时调用：可发送联系方式
         */
        void onIntimacyEnough();

        void onGiftsLoaded();

        void setPrivateChat(boolean isPrivate);

        void openRecharge();

        /**
         * 亲密度提示里的视频通话链接
         */
        void onTokenEvent();

        /**
         * 获取RongModel
         */
        RongModel getRongModel();

        /**
         * @return Activity
         */
        Activity getHostActivity();

        Context getContext();

        /**
         * An owner like this can be passed to ChatHttpHelper.bindLifecycle or
         * ChatListCache.loadList so their requests end at ON_DESTROY.
         */
        LifecycleOwner getLifecycleOwner();

        /**
         * 亲密度提示里的语音通话链接
         */
        void onSyncEvent();

        void showVerifyRequired();

        void showRechargeDialog(String message, boolean isPaid);

        /**
         * @param info 对方信息,可空
         */
        void showTargetInfo(IntimacyInfo info);

        void updateIntimacy(IntimacyEntity entity, boolean showAnim, boolean needAdd);

        void showIntimacyState(IntimacyInfo combinedResult, boolean animate);

        /**
         * @param activities list
         */
        void showUserCards(List<ChatActivityBean> activities);

        void onUnreadCleared(boolean cleared);

        void showIntimacyRequirement(int requiredIntimacy);

        void showRechargeImage(String img);

        void showMessageLimit(String message);

        void showErrorTip(String message);

        void onGiftSent(GiftResponse response);

        void showForbidden();

        void showIntimacy(int intimacy);

        void showCoinBalance(String balance);

        void onMessageReceived();

        void onRefresh();

        /**
         * 当会话列表加载时触发
         */
        void showMessages(List<Message> messages);

        void showMembers(List<ImageFileInfo> items, String keyword);

        /**
         * Links a ChatPresenter to this view; ChatPresenter declares no matching setter for a
         * view.
         */
        void setPresenter(ChatPresenter presenter);

        void scrollToBottom();
    }
}
