package com.gj.rong.contract;

import android.app.Activity;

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

/**
 * Contract between the chat screen and its presenter: the view only renders, and the presenter
 * reacts to lifecycle and user actions.
 */
public interface ChatContract {
    interface ChatView {

        void showToast(String toast);

        /**
         * 更新输入框状态
         */
        void setInputEnabled(boolean unEnabled);

        void setLoading(boolean loading);

        void showMessageItem(ImageFileInfo fileInfo);

        void showConversation(Conversation from);

        /**
         * 显示 banner
         */
        void showBanner(final String pic, final boolean isPick);

        void showNotice(String text, boolean occupyLine);

        /**
         * The uid is boxed, so callers may pass null.
         */
        void showRewardNotice(Long uid, String nickname);

        void showTextStatus(String text, final boolean isPick);

        /**
         * @param name 对方姓名
         */
        void showTitle(String name);

        void showMessage(Message message);

        void removeMessage(Message message);

        void showCustomMessage(CustomerMessage customMessage);

        void showError(String error);

        void showEmptyView();

        void showUserInfo(IMUserInfo userInfo);

        void hideLoading();

        void showStatus(int status);


        //礼物列表
        LiveRoomGifts getGifts();

        /**
         * These getters let the presenter read state the view holds, such as gifts, target info,
         * the reply map and the message list.
         */
        IntimacyInfo getTargetInfo();

        HashMap<String, ReplyMsgInfo> getReplyMap();

        List<Message> getMessages();

        void refreshList();
        //回底部
        void scrollToBottom();
        /**
         * Shows the gift picker or animation for the given target.
         */
        void showGift(LiveGift gift, String targetId);
        void dismissDialog();
    }

    interface ChatPresenter {
        /**
         * Activity 初始化后调用
         */
        void onLoad();

        /**
         * Activity OnCreate 调用
         */
        void onConnect();


        /**
         * Activity onDestroy回调
         */
        void onDestroy2();

        /**
         * Lifecycle hooks are numbered, as in onDestroy2, onResume2 and onPause2; keep the calls
         * paired with the matching Activity callbacks.
         */
        void onAttachListener();

        void onSetBlocked(boolean state);

        void onDisconnect();

        void onSubscribe();

        /**
         * 获取RongModel
         */
        RongModel getRongModel();

        /**
         * @return Activity
         */
        Activity getActivity3();

        LifecycleOwner getLifecycleOwner();

        void onResume2();

        void onPause2();

        /**
         * 当发送被拦截的消息时告知presenter
         *
         * @param message 被拦截的消息
         */
        void onSendTextFlagged(String message, boolean fail);

        /**
         * 当请求对方信息请求返回时告知presenter
         *
         * @param info 对方信息,可空
         */
        void onTargetInfo(IntimacyInfo info);

        /**
         * 当Intimacy 更新时通知 presenter
         *
         * @param entity
         */
        void onUserStatusChanged(IntimacyEntity entity, boolean block, boolean enableBoxBtn);

        /**
         * The animate flag controls whether intimacy changes are shown with animation.
         */
        void onTargetInfoUpdated(IntimacyInfo combinedResult,boolean animate);

        /**
         * 当列表加载回调时触发
         *
         * @param activities list
         */
        void onListLoaded(List<ChatActivityBean> activities);

        /**
         * 当静音设置变更时通知presenter
         *
         * @param mute 是否静音
         */
        void onToggleMute(boolean mute);

        void onTabChanged(int index);

        /**
         * 当发送文本消息
         *
         * @param msg data
         */
        void onSendText(String msg);

        void onSendImage(String image);

        void onSendGift(String giftId);

        void onGiftSelected(GiftResponse response);

        void onLoadMore();

        /**
         * position is an index into the view's message list.
         */
        void onRetry(int position);

        void onDeleteMessage(String messageId);

        void onRefresh();

        /**
         * 当会话列表加载时触发
         */
        void onMessagesLoaded(List<Message> messages);

        void onItemsLoaded(List<ImageFileInfo> items, String targetId);

        /**
         * Must be called before any callback that touches the view.
         */
        void attachView(ChatView view);

        /**
         * 清除聊天记录
         */
        void onClear();

        void onDetach();


    }
}
