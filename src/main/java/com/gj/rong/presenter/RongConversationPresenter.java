/*
 * Drives one IM conversation screen: it holds the open Conversation, an in-memory message list and
 * the peer's IntimacyInfo, and pushes every change to the ChatContract.ChatView. The constructor
 * registers it as a lifecycle observer; onCreate then subscribes to EventBus, MessageBus send
 * results and recharge updates, and onDestroy unregisters from EventBus. showConversation must run
 * before any method that reads `conversation`, because most of them use it without a null check.
 * Outgoing content goes through sendOutgoingContent (stored locally as SENDING) and then
 * sendToServer, whose HTTP reply comes back through MessageBus into onSendResult. History pages
 * are fetched by setLoading and merged by onHistoryLoaded, and most other changes are applied to
 * the list by updateMessage.
 */
package com.gj.rong.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.route.service.ChatNormalService;
import tv.zenlemex.core.log.LogUtils;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.activity.ChatSearchActivity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.chat.ChatListCache;
import com.gj.rong.chat.MessageBus;
import com.gj.rong.chat.SendResult;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.conversations.provider.DbUserInfoProvider;
import com.gj.rong.conversations.provider.OfficialConversationProvider;
import com.gj.rong.conversations.provider.SystemConversationProvider;
import com.gj.rong.conversations.provider.UserInfoProvider2;
import com.gj.rong.event.AudioMessageEvent;
import com.gj.rong.event.CommonMessageEvent;
import com.gj.rong.event.EmptyNotice;
import com.gj.rong.event.FlagEvent;
import com.gj.rong.event.GiftSendEvent;
import com.gj.rong.event.LogoutEvent;
import com.gj.rong.event.MessageEvent;
import com.gj.rong.event.RefreshEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.event.SyncEvent;
import com.gj.rong.event.TokenEvent;
import com.gj.rong.event.UnreadEvent;
import com.gj.rong.intimacy.MessageIntimacyHelper;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.ImageFileInfo;
import com.gj.rong.model.IntimacyInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.UserAudioProfile;
import com.gj.rong.chat2.ChatFlagStore;
import com.gj.rong.chat2.IMRepository;
import com.gj.rong.chat2.IMRepositoryManager;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.rong.utils.MessageTypeChecker;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ToastUtils;

public class RongConversationPresenter implements
        LifecycleObserver, ChatContract.ChatPresenter {
    private static final String TAG = "RongConversationPresenter";
    private static final String FILE_PREFIX = "file://";
    /**
     * Number of messages asked for per history page; a page shorter than this sets
     * hasNoMoreHistory, for example 12 returned out of 20.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Starting message id passed to getHistoryMessages. A reset sets it to -1; each loaded page
     * sets it to the id of the page's first message after reversal, and removeMessage and
     * updateMessage can adjust it.
     */
    private int oldestMessageId;
    /**
     * Guard that makes a setLoading call return early while a page is in flight. onHistoryLoaded
     * and onLoadHistoryFailed clear it. It is volatile because the Rong result callbacks that
     * clear it may run on a different thread than the caller.
     */
    private volatile boolean loadingHistory;
    private Conversation conversation;
    private UserInfo currentUser;
    /**
     * Peer record from fetchRecords, assigned in setInputEnabled's onNext. It stays null until
     * then, so isOnlyUserInfo and refreshList test for null, and sendToServer passes it on as it
     * is.
     */
    private IntimacyInfo roomInfo;
    /**
     * Result of the keyword-less search in showMemberList; later keyword-less calls show it again
     * instead of fetching.
     */
    private List<ImageFileInfo> groupMembers;
    /**
     * Search currently in flight. It is disposed before a new one starts, so only the latest
     * search can reach view.showMembers.
     */
    private Disposable membersDisposable;
    /**
     * Gift list set by showEmptyView's fetch and returned by getGifts; it is null until that fetch
     * succeeds.
     */
    private LiveRoomGifts liveRoomGifts;

    @NonNull
    private ChatContract.ChatView view;
    /**
     * Set by each successful history page. It is one of the conditions that isOnlyUserInfo needs
     * before the user card is inserted.
     */
    boolean hasNoMoreHistory = false;
    /**
     * Keeps the user card from being inserted more than once for this presenter.
     */
    boolean userCardInserted = false;
    /**
     * When false, sendOutgoingContent marks each newly stored message FAILED instead of passing it
     * to sendToServer.
     */
    private boolean sendEnabled = true;
    /**
     * Checked first by every send path (text, card, emoticon, image, voice); a send is silently
     * dropped when it is false.
     */
    private boolean inputEnabled = true;
    /**
     * The list shown by the view, ordered by ascending message id after each history merge.
     * updateMessage (when replacing), removeMessage and showMessage swap in a copy before set or
     * remove. Appends in updateMessage and in the new-message handler change the list in place.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Stores the value that sendToServer later sends as systemId to ChatHttpHelper; until this is
     * called the field default of 2 is used.
     */
    @Override
    public void showStatus(int status) {
        this.systemId = status;
    }

    /**
     * Reply info keyed by msgId. queryReplyMessages adds each entry not yet marked replied in
     * ChatFlagStore, and getReplyMap hands the same map to the view.
     */
    private HashMap<String, ReplyMsgInfo> replyMsgInfos = new HashMap<>();
    /**
     * Used by notifyGiftCount to report a new intimacy value for the current target.
     */
    private UserInfoProvider2 giftReporter = new UserInfoProvider2();

    private void initPresenterStub() {

    }

    /**
     * Links presenter and view in both directions and adds this object as an observer, so the
     * annotated onCreate and onDestroy follow the view's lifecycle owner.
     */
    public RongConversationPresenter(ChatContract.ChatView view) {

        this.view = view;
        view.setPresenter(this);
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        initPresenterStub();
    }

    /**
     * Both Rx subscriptions are bound to ON_DESTROY through AutoDispose. The EventBus registration
     * is not lifecycle-bound, so onDestroy must undo it; without that, this presenter would keep
     * receiving events after the screen is gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);

        MessageBus.getInstance().observe()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSendResult);

        RechargeDialogManager.getPayRelay()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPayUpdate);
    }

    /**
     * Shows the amount pushed by the recharge relay as the coin balance, converted to a string.
     */
    private void onPayUpdate(Long amount) throws Exception {
        view.showCoinBalance("" + amount);
    }

    /**
     * Recomputes the global unread count, detaches from the lifecycle and EventBus, and clears the
     * global read-receipt listener by setting it to null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        RongCloudDelegate.getInstance().updateUnreadCount();
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
        RongIMClient.setReadReceiptListener(null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioMessageEvent event) {
        // Only messages for the open target are handled. A received message is first marked read
        // in local storage, then merged by updateMessage. Intimacy is pushed only when the
        // CustomExtra carries a positive intimacy and a positive level; for example, intimacy 5
        // with level 0 leaves the view unchanged.
        if (conversation != null
                && event.message != null
                && conversation.getTargetId().equals(event.message.getTargetId())) {
            if (event.message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                markReceivedRead(event.message.getMessageId());
            }
            updateMessage(event.message);

            // update intimacy every time after a message is received
            if (event.message.getContent() instanceof CustomerMessage) {
                CustomExtra extra = ((CustomerMessage) event.message.getContent()).getExtra();
                Integer intimacy = extra.intimacy;
                if (intimacy != null && intimacy > 0 && extra.intimacyLevel > 0) {
                    view.updateIntimacy(new IntimacyEntity(conversation.getTargetId(), intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy),
                            hasIntimacy(1), true);
                }
            }
        } else {
            // This branch also runs while no conversation has been set yet, or when the event has
            // no message.
            Logger.debug("mmmm", "新消息有异常:" + event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonMessageEvent event) {
        // Merges an updated message for the open target only. Unlike the audio handler, it does
        // not mark anything read and does not touch intimacy.
        if (conversation != null
                && event.message != null
                && conversation.getTargetId().equals(event.message.getTargetId())) {
            updateMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadEvent event) {
        // Opens the route "/chat/EditUserInfoActivity" whenever this event arrives; the event's
        // contents are not read.
        ARouter.getInstance().build("/chat/EditUserInfoActivity")
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // Opens the route "/chat/RealVerifyActivity" whenever this event arrives; the event's
        // contents are not read.
        ARouter.getInstance().build("/chat/RealVerifyActivity")
                .navigation();
    }

    /**
     * Receiving a Rong Cloud message
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongCloudNewMsgEvent event) {
        final Message message = event.message;
        // A message id of zero or below is ignored. Only messages with both the open target id and
        // the same conversation type pass the next check.
        if (message.getMessageId() <= 0) {
            return;
        }
        if (conversation == null
                || !(conversation.getTargetId().equals(message.getTargetId()) && conversation.getConversationType() == message.getConversationType())) {
            return;
        }

        // Notification filtering for the KS channel
        if (AppConfig.getInstance().isKsChannel && isGiftNotification(message.getContent())) {
            return;
        }

        checkReplyMessages(message);

        // Looks the message up with List.indexOf, so a match depends on Message.equals, whereas
        // updateMessage matches on getMessageId. A new message is appended at the end without
        // re-sorting.
        int indexOf = messages.indexOf(message);
        //Received newly
        if (indexOf == -1) {
            // For a new message, the conversation's sent time and sender are updated before the
            // message is appended, so later notices and inserts use this sender id.
            conversation.setSentTime(message.getSentTime());
            conversation.setSenderUserId(message.getSenderUserId());
            messages.add(message);
            view.showMessages(messages);
        } else {
            //Received again, old message status update
            messages.set(indexOf, message);
            view.showMessages(messages);
        }
        com.orhanobut.logger.Logger.w("新收到的消息：" + message);
        // Mark the message as read after receiving it
        message.getReceivedStatus().setRead();
        // Sets the read flag in local storage. The callback only logs failures, and
        // view.onMessageReceived runs without waiting for it.
        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmmm", "设置融云消息状态失败" + message.getContent());
            }
        });
        view.onMessageReceived();

        // An audio message shows the helper's intimacy value whatever its sign. The
        // CustomerMessage branch below needs both intimacy and level to be positive; for example,
        // an audio message with intimacy 0 calls showIntimacy(0) but not updateIntimacy.
        boolean isAudio = MessageIntimacyHelper.isAudioMessage(message);
        int intimacy = MessageIntimacyHelper.getIntimacy(message);
        if (isAudio) {
            view.showIntimacy(intimacy);
        }

        // update intimacy every time after a message is received
        if (message.getContent() instanceof CustomerMessage) {
            CustomerMessage content = (CustomerMessage) message.getContent();
            CustomExtra extra = content.getExtra();
            if (intimacy > 0 && extra.intimacyLevel > 0) {
                view.updateIntimacy(new IntimacyEntity(conversation.getTargetId(), intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy),
                        hasIntimacy(1), true);
            }
        }
    }

    /**
     * True only for a CustomNotifMessage whose extra messageType equals 17; any other content
     * returns false.
     */
    private boolean isGiftNotification(MessageContent content) {
        if (content instanceof CustomNotifMessage) {
            CustomNotifMessage notifMessage = (CustomNotifMessage) content;
            return notifMessage.getExtra().messageType == 17;
        }
        return false;
    }

    // Handles the result of sending a message through the server
    private void onSendResult(SendResult result) {
        if (TextUtils.isEmpty(result.getTargetId())) {
            return;
        }
        if (!result.getTargetId().equals(conversation.getTargetId())) {
            Logger.debug("RongConversationPresenter", "不是当前会话的ID:" + result.getTargetId() + " 当前会话的id:" + conversation.getTargetId());
            return;
        }
        // On success, a CustomerMessage is rebuilt from the extra and set on a copy of the sent
        // message. That copy is used only to scan for reply info; it is not added to the list.
        CustomExtra extra = result.getCustomExtra();
        if (extra != null) {
            if (!extra.isEmpty()) {
                CustomerMessage message = TextUtils.isEmpty(result.getContent())
                        ? CustomerMessage.obtainText(extra.gift, extra.msgInfo, extra.replyMsgInfo)
                        : CustomerMessage.obtainText(extra.gift, extra.msgInfo, extra.replyMsgInfo);

                Message msg = MessageTypeChecker.copyOf(result.getMessage());
                msg.setContent(message);
                checkReplyMessages(msg);

                // hasIntimacy(extra.intimacy) is always true inside this branch, because
                // extra.intimacy is already known to be positive.
                if (extra.intimacy != null && extra.intimacy > 0 && extra.intimacyLevel > 0) {
                    view.updateIntimacy(new IntimacyEntity(conversation.getTargetId(), extra.intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy),
                            hasIntimacy(extra.intimacy), true);
                }

                // Runs whenever intimacy is present, including 0, so the view can be shown 0 while
                // updateIntimacy above was skipped.
                if (extra.intimacy != null) {
                    notifyGiftCount(result.getMessage().getSentTime(), extra.intimacy);
                }
                view.showCoinBalance(extra.totalMfCoin);

            }
        } else if (result.getApiException() != null) {
            // Maps API error codes to view calls. Codes not listed here are ignored. For 50203,
            // the data must be a JSONObject. A missing "rechargeUrl", "type" or "img" key throws a
            // JSONException, which is only printed, so no dialog or image is shown. A "type" of 0
            // shows the recharge dialog; any other value shows the "img" image.
            final ApiException e = result.getApiException();
            if (e.getCode() == 50202) {
                view.showMessageLimit(e.getMessage());
            } else if (e.getCode() == 10013) {
                view.showVerifyRequired();
            } else if (e.getCode() == 60000) {
                view.showForbidden();
            } else if (e.getCode() == 50203) {
                if (e.getData() != null && e.getData() instanceof JSONObject) {
                    JSONObject obj = (JSONObject) e.getData();
                    try {
                        String rechargeUrl = obj.getString("rechargeUrl");
                        if (obj.getInt("type") == 0) {
                            view.showRechargeDialog("", true);
                        } else {
                            String img = obj.getString("img");
                            view.showRechargeImage(img);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (e.getCode() == 50219) {
                view.showErrorTip(e.getMessage());
            }
        }
    }

    /**
     * Only a CustomerMessage or CustomNotifMessage with a non-empty replyMsgInfo list starts a
     * lookup; all other content is skipped.
     */
    private void checkReplyMessages(Message msg) {
        MessageContent content = msg.getContent();
        if (content instanceof CustomerMessage) {
            CustomerMessage message = (CustomerMessage) content;
            if (message.getExtra() != null &&
                    message.getExtra().replyMsgInfo != null &&
                    message.getExtra().replyMsgInfo.size() > 0) {
                queryReplyMessages(message.getExtra().replyMsgInfo);
            }
        } else if (content instanceof CustomNotifMessage) {
            CustomNotifMessage message = (CustomNotifMessage) content;
            if (message.getExtra() != null &&
                    message.getExtra().replyMsgInfo != null &&
                    message.getExtra().replyMsgInfo.size() > 0) {
                queryReplyMessages(message.getExtra().replyMsgInfo);
            }
        }
    }

    /**
     * For each reply not yet marked in ChatFlagStore, the info is recorded and the message is
     * looked up by msgId, with the fixed arguments shown. When nothing is found, the id is marked
     * so it is never searched again. A found first-type gift with mfCoinStatus 1 is marked and
     * inserted as a gift on the side that matches its direction. Any other found message stays
     * unmarked, so it is looked up again on the next scan.
     */
    private void queryReplyMessages(@NonNull List<ReplyMsgInfo> replyMsgInfos) {
        for (ReplyMsgInfo msgInfo : replyMsgInfos) {
            if (!ChatFlagStore.getInstance().isReplied(view.getContext(), msgInfo.msgId)) {
                this.replyMsgInfos.put(msgInfo.msgId, msgInfo);

                IMRepositoryManager.getInstance().findCustomerMessage(conversation, 999999, msgInfo.msgId, 20, msg -> {
                    if (msg == null) {
                        Logger.debug("mmmm", "找不到" + msgInfo.msgId);
                        ChatFlagStore.getInstance().markReplied(view.getContext(), msgInfo.msgId);
                    } else {
                        Logger.debug("mmmm", "找到了:" + msg.getContent() + "后台的msgid：" + msgInfo.msgId);

                        if (msg.getContent() instanceof CustomerMessage) {
                            CustomerMessage innerMessage = (CustomerMessage) msg.getContent();
                            if (CustomMessageTypes.isFirstTypeExtra(innerMessage.getExtra()) && msgInfo.mfCoinStatus == 1 && innerMessage.getExtra().gift != null) {
                                ChatFlagStore.getInstance().markReplied(view.getContext(), msgInfo.msgId);
                                // 获赠的礼物
                                if (msg.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                                    // Received gift
                                    insertIncomingGift(innerMessage.getExtra().gift, innerMessage.getExtra().gift.num);
                                } else {
                                    // Gift sent
                                    insertOutgoingGift(innerMessage.getExtra().gift, innerMessage.getExtra().gift.num);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showConversation(Conversation conversation) {
        // Must be called before the other methods that read `conversation`. The current user's
        // name and id are written onto the conversation only when a current user exists.
        this.conversation = conversation;
        this.currentUser = RongCloudDelegate.getInstance().getCurrentUser();
        if (this.currentUser != null) {
            this.conversation.setSenderUserName(currentUser.getName());
            this.conversation.setSenderUserId(currentUser.getUserId());
        }

        // Private chats get setPrivateChat(true); every other conversation type gets false.
        if (this.conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            view.setPrivateChat(false);
        } else {
            view.setPrivateChat(true);
        }

        // Clears unread state as soon as a conversation is shown.
        scrollToBottom();
    }

    @Override
    public void scrollToBottom() {
        // Clears unread status in Rong's store and reports the result to the view; an error
        // reports false. The local count is set to zero at once, without waiting for that
        // callback. The read position is then synced with the current time and a null callback.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                view.onUnreadCleared(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                view.onUnreadCleared(false);
            }
        });
        // Clear the local unread count
        conversation.setUnreadMessageCount(0);
        RongCloudDelegate.getInstance().updateUnreadCount();
        long timstamp = System.currentTimeMillis();
        RongIMClient.getInstance().syncConversationReadStatus(conversation.getConversationType(),
                conversation.getTargetId(), timstamp, null);

    }

    @Override
    public void showMessage(Message message) {
        com.orhanobut.logger.Logger.w("重新发送消息：" + message);
        // Resends a message. When not connected, it only shows a toast and the old message stays
        // as it is. Otherwise the stored record is deleted (a failure is only logged) and removed
        // from a copy of the list. The removal reaches the view only when the re-sent message
        // later redraws the list.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            ToastUtils.showToast(R.string.im_server_connect_failed);
            return;
        }
        // deleteById
        int[] ids = {message.getMessageId()};
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmmm", "删除失败，找不到这个msgid");
            }
        });
        messages = new ArrayList<>(messages);
        messages.remove(message);// remove from ui
        // send new
        MessageContent content = message.getContent();
        // The re-send path depends on the content. Text with no extra goes to showTextStatus. Text
        // with an extra goes to showBanner, which sets "CardMsg". An image with an extra is sent
        // as an emoticon from its remote URI. An image without an extra is compressed again from
        // the remote URI's path. A CustomerMessage goes straight to sendOutgoingContent. Any other
        // type is deleted and not sent again.
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            if (TextUtils.isEmpty(textMessage.getExtra())) {
                showTextStatus(textMessage.getContent(), false);
            } else {
                showBanner(textMessage.getContent(), false);
            }
        } else if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            if (imageMessage.getExtra() != null) {
                sendEmoticon(imageMessage.getRemoteUri().toString(), imageMessage.getExtra(), false);
            } else {
                compressAndSendImage(imageMessage.getRemoteUri().getPath(), false);
            }
        } else if (message.getContent() instanceof CustomerMessage) {
            sendOutgoingContent(message.getContent(), true);
        }
    }

    // Loads a page of history messages
    @Override
    public void setLoading(boolean needReset) {
        // The reset runs before the in-flight guard. A reset during a load therefore still empties
        // the list and sets oldestMessageId to -1, then returns without starting a second request.
        if (needReset) {
            messages.clear();
            view.showMessages(messages);
            oldestMessageId = -1;
        }
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        view.showLoading();
        Logger.debug("", "获取融云消息的用户id：" + conversation.getTargetId());
        // The callback's `messages` parameter hides the field of the same name, so the loop and
        // the size check see only the returned page. onHistoryLoaded merges that page; the view
        // scrolls to the bottom only after a reset.
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(),
                conversation.getTargetId(), oldestMessageId,
                PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        hasNoMoreHistory = messages.size() < PAGE_SIZE;
                        for (Message message : messages) {
                            checkReplyMessages(message);

                            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {//is from the opposite is left
                                Logger.debug("tttt", "收到的消息id:" + message.getMessageId() + " 消息时间：" + message.getReceivedTime());
                            } else {
                                Logger.debug("tttt", "发出去的消息targetId:"
                                        + conversation.getTargetId()
                                        + " msgStatus:" + message.getSentStatus()
                                        + " msg" + message.getContent());
                            }
                        }
                        view.hideLoading();
                        onHistoryLoaded(messages, needReset);
                        if (needReset) {
                            view.scrollToBottom();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        view.hideLoading();
                        onLoadHistoryFailed(errorCode);
                    }
                });
    }

    /**
     * Puts the user card at index 0 of the list it is given. onHistoryLoaded passes the new page
     * before the merge, without a redraw. setInputEnabled passes the live field list with a
     * redraw, so the card appears at once if the history had already ended.
     */
    private void insertUserCardIfNeeded(List<Message> messages, boolean needUpdate) {
        if (isOnlyUserInfo()) {
            userCardInserted = true;
            Logger.info(TAG, "插入一条用户资料卡消息");
            CustomUserInfoMessage customerMessage = CustomUserInfoMessage.obtain(roomInfo);
            messages.add(0, Message.obtain(conversation.getTargetId(), Conversation.ConversationType.PRIVATE, customerMessage));
            if (needUpdate) {
                view.showMessages(messages);
            }
        }
    }

    /**
     * True only when history is exhausted, no card has been inserted yet, the peer record and its
     * toUserInfo exist, and attentionTogether is set.
     */
    private boolean isOnlyUserInfo() {
        return hasNoMoreHistory && !userCardInserted
                && roomInfo != null && roomInfo.toUserInfo != null
                && roomInfo.attentionTogether;
    }

    @Override
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void sendCustomMessage(CustomerMessage customerMessage) {
        // Stores the message locally as SENT and never sends it to the server. It appears through
        // updateMessage on success; a failure is ignored.
        insertSentMessage(customerMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                updateMessage(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Sent with every HTTP message in sendToServer; it starts at 2 and is replaced by showStatus.
     */
    private int systemId = 2;
    /**
     * Target directory for compressed chat images, resolved once when the presenter is
     * constructed.
     */
    private String chatPicDir = FileUtils.getDir(ToastUtils.getContext(), "chat/chatPic/");

    @Override
    public void showTextStatus(String msg, boolean isSender) {
        // A dropped send gives no feedback. The shared currentUser gets its extra set to
        // "vipLevel,mbId" before it is attached; for example, vipLevel 3 and mbId "abc" give
        // "3,abc".
        if (!inputEnabled) {
            return;
        }

        TextMessage content = TextMessage.obtain(msg);
        if (currentUser != null) {
            currentUser.setExtra(UserInfoConfig.getInstance().vipLevel + "," + UserInfoConfig.getInstance().mbId);
            content.setUserInfo(currentUser);
        }
        sendOutgoingContent(content, isSender);
    }

    @Override
    public void showBanner(String s, boolean isSender) {
        // The "CardMsg" extra makes sendOutgoingContent report this text as type "CardMsg" rather
        // than "TxtMsg". Unlike the plain text path, it attaches currentUser without setting its
        // extra and without a null check.
        if (!inputEnabled) {
            return;
        }

        TextMessage content = TextMessage.obtain(s);
        content.setExtra("CardMsg");
        content.setUserInfo(currentUser);
        sendOutgoingContent(content, isSender);
    }

    private void sendEmoticon(String localUri, String extra, boolean isSender) {
        // One string is used as the local, remote and media URI. A non-empty extra makes
        // sendOutgoingContent treat the image as "EmoMsg" and send the remote URI as text; an
        // empty extra makes it a normal "ImgMsg".
        if (!inputEnabled) {
            return;
        }

        ImageMessage content = ImageMessage.obtain();
        content.setLocalUri(Uri.parse(localUri));
        content.setRemoteUri(Uri.parse(localUri));
        content.setMediaUrl(Uri.parse(localUri));
        content.setExtra(extra);
        if (currentUser != null) {
            currentUser.setExtra(UserInfoConfig.getInstance().vipLevel + "," + UserInfoConfig.getInstance().mbId);
            content.setUserInfo(currentUser);
        }
        sendOutgoingContent(content, isSender);
    }

    private void compressAndSendImage(String path, boolean isSender) {
        if (!inputEnabled) {
            return;
        }

        // Compression runs on the io scheduler and the send runs on the main thread. A compression
        // error is only logged, so the image is silently not sent. The mapped `source` is the same
        // path that was passed in.
        Observable.just(path)
                .subscribeOn(Schedulers.io())
                .map(source -> compressImage(path, source))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<File>) file -> sendCompressedImage(isSender, file),
                        (Consumer<Throwable>) RongConversationPresenter::logCompressError);
    }

    private File compressImage(String path, String source) throws Exception {
        // Luban skips compressing images under the size given in ignoreBy(1000), in KB, and writes
        // its output into chatPicDir.
        return top.zibin.luban.Luban.with(ToastUtils.getContext())
                .ignoreBy(1000)
                .setTargetDir(chatPicDir)
                .get(path);
    }

    /**
     * The compressed file's path is used for all three URIs. With no extra, sendOutgoingContent
     * treats this as "ImgMsg" and uploads the local URI's path.
     */
    private void sendCompressedImage(boolean isSender, File file) throws Exception {
        ImageMessage img = ImageMessage.obtain();
        img.setLocalUri(Uri.parse(file.getAbsolutePath()));
        img.setRemoteUri(Uri.parse(file.getAbsolutePath()));
        img.setMediaUrl(Uri.parse(file.getAbsolutePath()));
        if (currentUser != null) {
            currentUser.setExtra(UserInfoConfig.getInstance().vipLevel + "," + UserInfoConfig.getInstance().mbId);
            img.setUserInfo(currentUser);
        }
        //send new
        sendOutgoingContent(img, isSender);
    }

    private static void logCompressError(Throwable throwable) throws Exception {
        Logger.info(TAG, "send fail compress image fail", true);
    }

    /**
     * Builds a voice CustomerMessage from the recording id, file path and the current vip level
     * and mbId. It is sent only when sendOutgoingContent's media-URL check recognises it, and then
     * as "AudioMsg".
     */
    private void sendVoiceMessage(Long msgId, String path, boolean isUser) {
        if (!inputEnabled) {
            return;
        }
        MessageContent content = CustomerMessage.obtainVoice("[语音]",
                msgId, path,
                UserInfoConfig.getInstance().vipLevel,
                UserInfoConfig.getInstance().mbId);
        sendOutgoingContent(content, isUser);
    }

    private void sendImageContent(MessageContent img) {
        // Sends an image through Rong's own image upload. ImageSendCallback merges each status
        // change back into the list.
        RongIMClient.getInstance().sendImageMessage(conversation.getConversationType(),
                conversation.getTargetId(), img, null, null, new ImageSendCallback());
    }


    private void sendContent(MessageContent content) {
        // Sends through Rong directly. MessageSendCallback merges the attached, sent and failed
        // states into the list.
        RongIMClient.getInstance().sendMessage(this.conversation.getConversationType(), this.conversation.getTargetId(), content, null, null, new MessageSendCallback());
    }

    private void insertSendingMessage(MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        // Stores an outgoing message as SENDING without sending it; sendOutgoingContent uses this
        // so the message is in the list before the server call.
        RongIMClient.getInstance().insertOutgoingMessage(this.conversation.getConversationType(), this.conversation.getTargetId(), Message.SentStatus.SENDING, content, callback);
    }

    private void insertSentMessage(MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        // Stores an outgoing message that is already SENT, for content that must not be sent
        // again.
        RongIMClient.getInstance().insertOutgoingMessage(this.conversation.getConversationType(), this.conversation.getTargetId(), Message.SentStatus.SENT, content, callback);
    }

    private void sendOutgoingContent(MessageContent content, boolean sendToServer) {
        // Stores the content locally first. Only on success does it record the sent time and
        // choose a server type. Text gives "TxtMsg" or "CardMsg". An image gives "ImgMsg" with the
        // local path as pic, or "EmoMsg" with the remote URI as text. A CustomerMessage with a
        // media URL gives "AudioMsg". Any other content stays listed as SENDING and is never
        // passed to sendToServer. A failed local insert is ignored.
        insertSendingMessage(content, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                //Local insertion successful
                saveLastReadTime(message.getSentTime());
                if (!sendEnabled) {//Message blocking
                    message.setSentStatus(Message.SentStatus.FAILED);
                    updateMessage(message);
                    // The FAILED status is written to storage. On success, updateSentStatus merges
                    // the message again, so the list shows the persisted status.
                    updateSentStatus(message);
                } else {
                    message.setSentStatus(Message.SentStatus.SENDING);
                    updateMessage(message);
                    MessageContent content = message.getContent();
                    if (content instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) content;
                        String type = TextUtils.isEmpty(textMessage.getExtra()) ? "TxtMsg" : "CardMsg";
                        String txt = textMessage.getContent();
                        String pic = null;
                        sendToServer(message, type, txt, pic, sendToServer);
                    } else if (content instanceof ImageMessage) {
                        ImageMessage imageMessage = (ImageMessage) content;
                        String pic;
                        String type;
                        if (TextUtils.isEmpty(imageMessage.getExtra())) {
                            type = "ImgMsg";
                            pic = imageMessage.getLocalUri().getPath();
                            sendToServer(message, type, null, pic, sendToServer);
                        } else {
                            type = "EmoMsg";
                            pic = imageMessage.getRemoteUri().toString();
                            sendToServer(message, type, pic, null, sendToServer);
                        }
                    } else if (content instanceof CustomerMessage && CustomMessageTypes.hasMediaUrlMessage(message)) {
                        GiftMsgInfo msgInfo = ((CustomerMessage) content).getExtra().msgInfo;
                        String type = "AudioMsg";
                        String txt = null;
                        String pic = msgInfo.audioUri;
                        sendToServer(message, type, txt, pic, sendToServer);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Send gifts
     *
     * @param gift
     * @param toUid
     */
    private void sendLiveGift(LiveGift gift, String toUid) {
        // Calls the gift API for the open target; the call is disposed at ON_DESTROY. On success
        // the view is told first, then the gift takes the returned effect. onGiftSent gets a null
        // local message, so a new gift message is built and inserted.
        IMRepository.getInstance().sendGift(conversation.getTargetId(), gift.id, toUid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<GiftResponse>() {
                    @Override
                    public void onNext(GiftResponse response) {
                        // when send gift success
                        view.onGiftSent(response);
                        gift.imgEffect = response.gift.androidEffect;
                        onGiftSent(response, gift, toUid, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.debug("mmmm", "送礼失败");
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        // Handles codes 10013, 50202 and 50203 here and returns false. Code 60000
                        // shows the forbidden state but still returns true, like any unlisted
                        // code. For 50203, recharge opens only when the error data is a
                        // JSONObject.
                        if (e.getCode() == 10013) {
                            view.showVerifyRequired();
                            return false;
                        } else if (e.getCode() == 50202) {
                            view.showMessageLimit(e.getMessage());
                            return false;
                        } else if (e.getCode() == 60000) {
                            view.showForbidden();
                        } else if (e.getCode() == 50203) {
                            if (e.getData() != null && e.getData() instanceof JSONObject) {
                                view.openRecharge();
                            }
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Gift sent
     *
     * @param response
     * @param gift
     * @param toUid
     * @param localMsg local message
     */
    private void onGiftSent(GiftResponse response, LiveGift gift, String toUid,
                            @Nullable Message localMsg) {
        // Pushes intimacy only when both intimacy and level are positive, and always shows the
        // returned coin balance. A new CustomerMessage is built only when there is no local
        // message; event-driven sends pass their own message instead.
        Logger.debug("mmmm", "送礼成功");

        // Update intimacy
        if (response.intimacy > 0 && response.intimacyLevel > 0) {
            view.updateIntimacy(new IntimacyEntity(conversation.getTargetId(), response.intimacy, response.intimacyLevel, response.levelName, response.nextIntimacy),
                    hasIntimacy(response.intimacy), true);
        }

        view.showCoinBalance(response.totalMfCoin);
        // Message data
        CustomerMessage customerMessage = null;
        if (localMsg == null) {
            customerMessage = buildGiftMessage(response.gift, toUid);
        }
        insertGiftMessage(customerMessage, localMsg, response);
    }

    @NotNull
    private CustomerMessage buildGiftMessage(GiftInfo info, String toUid) {
        // Copies the server gift's fields with the given recipient. The message info targets the
        // open conversation and carries the current vip level and mbId, and the current user is
        // attached.
        GiftInfo giftInfo = GiftInfo.create(info.id, toUid, info.imgPreview,
                info.name, info.price, info.androidEffect, info.showType);

        GiftMsgInfo msgInfo = GiftMsgInfo.createBlank();
        msgInfo.toUid = conversation.getTargetId();
        msgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        msgInfo.mbId = UserInfoConfig.getInstance().mbId;
        CustomerMessage customerMessage = CustomerMessage.obtainGift(giftInfo, msgInfo);
        customerMessage.setUserInfo(currentUser);
        return customerMessage;
    }

    private void insertGiftMessage(CustomerMessage customerMessage, Message localMsg, GiftResponse response) {
        // Without a local message, the gift is stored as an outgoing SENT message. Its stored sent
        // time is then reported with the response's intimacy, and the message is scanned for
        // replies and merged. With a local message, only the scan and the merge run, and no
        // intimacy is reported.
        if (localMsg == null) {
            RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), Message.SentStatus.SENT, customerMessage, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    notifyGiftCount(message.getSentTime(), response.intimacy);
                    checkReplyMessages(message);
                    updateMessage(message);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else {
            checkReplyMessages(localMsg);
            updateMessage(localMsg);
        }
    }

    /**
     * Shows the new intimacy and reports it for this conversation
     *
     * @param sentTime
     * @param intimacy
     */
    private void notifyGiftCount(long sentTime, int intimacy) {
        // Shows the value at once, then reports it for the target with the message's sent time.
        // The report's result is left to a plain DefaultObserver.
        view.showIntimacy(intimacy);
        giftReporter.updateIntimacy(conversation.getTargetId(), intimacy, sentTime)
                .subscribe(new DefaultObserver());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftSendEvent event) {

        // Ignores gift events for another target or type. The message is read without a null
        // check. The gift-number argument lands in onGiftSent's toUid parameter, which matters
        // only when the local message is null.
        final Message message = event.getMessage();
        if (!message.getTargetId().equals(conversation.getTargetId())
                || message.getConversationType() != conversation.getConversationType()) {
            return;
        }
        onGiftSent(event.getGiftResponse(), event.getGift(), event.getGiftNum(), message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TokenEvent event) {
        // Forwards the event to the view; the event's fields are not read.
        view.onTokenEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SyncEvent event) {
        // Forwards the event to the view; the event's fields are not read.
        view.onSyncEvent();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FlagEvent event) {
        Logger.debug("mmmm", "前往充值界面");
        // A true flag opens recharge inside the app. A false flag opens the recharge-list web page
        // through ChatNormalService, passing true as its last argument.
        if (event.flag) {
            view.openRecharge();
        } else {
            String rechargeUrl = WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL);
            ARouter.getInstance().navigation(ChatNormalService.class)
                    .openWebPage(view.getContext(), rechargeUrl, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LogoutEvent e) {
        Logger.debug("mmmm", "前往任务中心h5");
        // Opens the task-center web page built from WebConstants, passing false as the last
        // argument.
        String taskCenterUrl = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        ARouter.getInstance().navigation(ChatNormalService.class)
                .openWebPage(view.getContext(), taskCenterUrl, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EmptyNotice e) {
        Logger.debug("mmmm", "前往防诈骗H5");
        // Opens the URL that applyRoomInfo last stored in AppPrefs from the server reply.
        String taskCenterUrl = AppPrefs.getInstance().avoidCheatUrl;
        ARouter.getInstance().navigation(ChatNormalService.class)
                .openWebPage(view.getContext(), taskCenterUrl, false);
    }


    private void sendToServer(Message message, String type, String content, String pic, boolean isUser) {
        // There are three outcomes. When an identity provider exists, checkAndSend decides SENT or
        // FAILED locally and no HTTP call is made. When Rong is not connected, a copy is marked
        // FAILED and persisted. Otherwise ChatHttpHelper.sendMsg posts the message, and its result
        // returns through MessageBus to onSendResult.
        if (RongCloudDelegate.getInstance().getIdentityProvider() != null) {
            checkAndSend(message, isUser);
            return;
        }
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            Message msg = MessageTypeChecker.copyOf(message);
            Logger.info(TAG, "消息发送失败 checkPrivateMessageByServer，融云断开连接" + "targetId:" + conversation.getTargetId() + "content: " + content + " pic:" + pic, true);
            msg.setSentStatus(Message.SentStatus.FAILED);
            updateSentStatus(msg);
            return;
        }
        Logger.info(TAG, "发送消息， systemId = " + systemId);
        Logger.info(TAG, "发送消息， type = " + type);
        ChatHttpHelper.getInstance().sendMsg(currentUser,
                message,
                type,
                conversation.getTargetId(),
                content, pic,
                systemId,
                conversation.getConversationType(),
                conversation.getSenderUserId(),
                isUser,
                roomInfo);

    }

    private void checkAndSend(Message message, boolean isSender) {
        // A restricted identity marks a copy FAILED. The restriction text becomes an inserted
        // notice when isSender is true, and a toast otherwise. Without a restriction, the copy is
        // marked SENT purely locally.
        if (RongCloudDelegate.getInstance().getIdentityProvider().isRestricted()) {
            Logger.info(TAG, "消息发送失败 外部接口拦截失败 targetId:" + conversation.getTargetId(), true);
            Message msg = MessageTypeChecker.copyOf(message);
            msg.setSentStatus(Message.SentStatus.FAILED);
            updateSentStatus(msg);

            String restrictMsg = RongCloudDelegate.getInstance().getIdentityProvider().getRestrictMessage();

            if (isSender) {
                insertNoticeMessage(restrictMsg);
            } else {
                ToastUtils.showToast(restrictMsg);
            }
        } else {
            com.orhanobut.logger.Logger.d((Object) "校验成功了");
            Message msg = MessageTypeChecker.copyOf(message);
            msg.setSentStatus(Message.SentStatus.SENT);
            updateSentStatus(msg);
        }
    }

    private void updateSentStatus(final Message message) {
        // update the sent status stored in the local database
        RongIMClient.getInstance().setMessageSentStatus(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                updateMessage(message);
                Logger.debug("mmmm", "更新数据成功了:" + message.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmmm", "更新数据失败了");
            }
        });
    }

    private void markReceivedRead(final int messageId) {
        // Writes a ReceivedStatus built from 1, the same value that the notice and gift inserts
        // use; both outcomes are only logged.
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, new Message.ReceivedStatus(1), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Logger.debug("mmmm", "更新收到数据已读成功:" + messageId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmmm", "更新收到数据已读失败:" + messageId);
            }
        });
    }

    private void insertNoticeMessage(String message) {
        // Wraps plain text as a notice and inserts it as an incoming message through showNotice.
        CustomNotifMessage messageContent = CustomNotifMessage.obtainNone(message);
        showNotice(messageContent);
    }

    @Override
    public void showError(String draft) {
        // Called when leaving the screen. The last listed message becomes the conversation's
        // latest message only if it is text, image or CustomerMessage. The draft is saved with a
        // null callback, and the target's update time is set to now.
        if (messages.size() > 0) {
            Message message = messages.get(messages.size() - 1);
            if (message.getContent() instanceof TextMessage
                    || message.getContent() instanceof ImageMessage
                    || message.getContent() instanceof CustomerMessage) {
                conversation.setLatestMessage(message.getContent());
            }
        }
        conversation.setDraft(draft);
        RongIMClient.getInstance().saveTextMessageDraft(conversation.getConversationType(), conversation.getTargetId(), draft, null);
        saveLastReadTime(System.currentTimeMillis());
    }

    @Override
    public void showToast(String image) {
        // An empty path is ignored; any other path is compressed and sent as the sender.
        if (TextUtils.isEmpty(image)) {
            return;
        }
        compressAndSendImage(image, true);
    }

    @Override
    public void showRewardNotice(Long l, String image) {
        // An empty path is ignored; any other path is sent as a voice message together with its
        // id.
        if (TextUtils.isEmpty(image)) {
            return;
        }
        sendVoiceMessage(l, image, true);
    }

    /**
     * When the content changes, replace the inside with a new one
     *
     * @param message
     */
    private void updateMessage(Message message) {
        //inner update
        postSearchUpdate(message);
        Logger.debug("mmmm", "更新消息：" + message);
        // Searches the list linearly by message id. When the id is missing, the message is
        // appended at the end without sorting and the view redraws and scrolls. When found, it
        // replaces the entry in a copy of the list. A one-element list then makes that id the
        // oldestMessageId; for example, [id 42] sets it to 42.
        int index = -1;
        for (int i = 0, len = messages.size(); i < len; i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            messages.add(message);
            view.showMessages(messages);
            view.scrollToBottom();
            return;
        }

        messages = new ArrayList<>(messages);
        messages.set(index, message);
        if (messages.size() == 1) {
            oldestMessageId = messages.get(0).getMessageId();
        }
        view.showMessages(messages);
        view.scrollToBottom();
    }

    private void postSearchUpdate(Message message) {
        //inner update
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            for (Activity ac : BaseApp.getActivities()) {
                if (ac instanceof ChatSearchActivity) {
                    EventBus.getDefault().post(new RongCloudNewMsgEvent(message, 0));
                    break;
                }
            }
        }
    }

    private boolean isEmptyOrOnlyUserCard() {
        // True for a null or empty list, or for a list holding only the user card.
        return messages == null || messages.isEmpty() ||
                (messages.size() == 1
                        && messages.get(0).getContent() instanceof CustomUserInfoMessage);
    }

    /**
     * Reinsert right message
     *
     * @param replacedMessage
     */
    private void reinsertRightMessage(Message replacedMessage) {
        // Stores the message again as outgoing, with its original status, content and sent time.
        // The result is only logged and the list is not changed.
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), replacedMessage.getSentStatus(), replacedMessage.getContent(), replacedMessage.getSentTime(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                Logger.debug("mmm", "插入被替换的消息到右侧成功" + message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "插入被替换的消息到右侧失败" + replacedMessage);
            }
        });
    }

    /**
     * Reinsert the left message
     *
     * @param replacedMessage
     */
    private void reinsertLeftMessage(Message replacedMessage) {
        // Stores the message again as incoming from the conversation's sender, with its original
        // received status and sent time. The result is only logged.
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(), replacedMessage.getReceivedStatus(), replacedMessage.getContent(), replacedMessage.getSentTime(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                Logger.debug("mmm", "插入被替换的消息到左侧成功" + message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "插入被替换的消息到左侧失败" + replacedMessage);

            }
        });
    }

    @Override
    public void removeMessage(final Message message) {
        // Deletes the stored record. Everything else runs only after that succeeds; a failure is
        // only logged and the list is left as it is.
        int[] ids = {message.getMessageId()};
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // A voice message that has a file path first stops playback if it is the one
                // playing, then deletes the file.
                if (CustomMessageTypes.hasMediaUrlMessage(message)) {
                    GiftMsgInfo msgInfo = ((CustomerMessage) message.getContent()).getExtra().msgInfo;
                    IMVoiceMsgCompanion entity = msgInfo.voiceMsgCmp;
                    if (!TextUtils.isEmpty(entity.getPath())) {
                        if (entity.isPlaying()) {
                            IMVoiceMsgPlayer.getInstance().stop();
                        }
                        // delete from file system
                        FileUtils.delete(entity.getPath());
                    }
                }

                // A MessageEvent is posted only when the removed message was last in the list;
                // this is checked before the removal.
                if (messages.indexOf(message) == messages.size() - 1) {
                    EventBus.getDefault().post(new MessageEvent(message));
                }

                messages = new ArrayList<>(messages);
                messages.remove(message);
                view.showMessages(messages);
                // When the oldest message is removed, the new first element becomes
                // oldestMessageId, so the next history page does not start from a deleted id.
                if (message.getMessageId() == oldestMessageId && messages != null && messages.size() > 0) {
                    //adjust oldest message
                    oldestMessageId = messages.get(0).getMessageId();
                }
                Message latest = null;
                if (messages.size() > 0) {
                    latest = messages.get(messages.size() - 1);
                }
                //adjust latest message
                if (latest == null) {
                    conversation.setLatestMessage(null);
                } else {
                    if (message.getContent() instanceof TextMessage ||
                            message.getContent() instanceof ImageMessage
                            || message.getContent() instanceof CustomerMessage) {

                        conversation.setLatestMessage(latest.getContent());
                    }
                    conversation.setLatestMessageId(latest.getMessageId());
                    conversation.setReceivedTime(latest.getReceivedTime());
                    conversation.setSentTime(latest.getSentTime());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.log("mmm", "删除旧的消息失败" + message, true);
            }
        });

    }

    @Override
    public IntimacyInfo getTargetInfo() {
        // Null until fetchRecords has answered.
        return roomInfo;
    }


    @Override
    public void showUserInfo(IMUserInfo userInfo) {
    }


    @Override
    public void setInputEnabled(boolean inputEnabled) {
        // Does nothing for non-private conversations. The parameter hides the field of the same
        // name and is passed only to applyRoomInfo, where false copies mbId and vipLevel into the
        // global UserInfoConfig.
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }

        SharedPreferences preferences = view.getContext().getSharedPreferences("ChatInfo", Context.MODE_PRIVATE);
        // The moment id saved for this target (0 if none) is sent with the request. The reply's
        // moment id is saved back under the same key.
        int momentId = preferences.getInt(conversation.getTargetId(), 0);

        // applyRoomInfo runs on the io scheduler before the switch to the main thread, so its
        // database reads and writes stay off the main thread. An exception it throws becomes the
        // stream's error, and onNext is then skipped.
        IMRepository.getInstance().fetchRecords(conversation.getTargetId(), momentId)
                .observeOn(Schedulers.io())
                .doOnNext((Consumer<IntimacyInfo>) intimacyInfo -> applyRoomInfo(inputEnabled, intimacyInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<IntimacyInfo>() {
                    @Override
                    public void onNext(IntimacyInfo record) {
                        // The attention flag is saved before roomInfo is assigned. The card check
                        // runs against the live list and redraws if it inserts.
                        ChatFlagStore.getInstance().setAttention(view.getContext(), conversation.getTargetId(), record.attentionTogether);

                        roomInfo = record;

                        insertUserCardIfNeeded(messages, true);
                        if (view != null) {
                            view.showTargetInfo(roomInfo);
                            view.showIntimacyState(roomInfo, hasIntimacy(roomInfo.intimacy));
                            view.showIntimacy(record.intimacy);
                        }

                        // Each reply that carries moment info saves that id and inserts a dynamic
                        // message, so repeated calls can insert it again.
                        if (roomInfo.toMomentInfo != null) {
                            SharedPreferences preferences = view.getContext().getSharedPreferences("ChatInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt(conversation.getTargetId(), roomInfo.toMomentInfo.momentId);
                            edit.apply();
                            insertDynamicMessage(roomInfo.toMomentInfo);
                        }

                        // status -1 shows the ban notice, at most once per uid, tracked in
                        // AppPrefs.
                        if (roomInfo.toUserInfo.status == -1
                                && !AppPrefs.getInstance().hasShownBanNotice(roomInfo.toUserInfo.toUid)) {
                            CustomNotifMessage notifMessage = CustomNotifMessage
                                    .obtainNone(ToastUtils.getString(R.string.account_has_ban));
                            showNotice(notifMessage);
                            AppPrefs.getInstance().markBanNoticeShown(roomInfo.toUserInfo.toUid);
                        }
                    }
                });
    }

    /**
     * 根据后台接口返回更新用户信息
     *
     * @param inputEnabled
     * @param intimacyInfo
     * @throws Exception
     */
    private void applyRoomInfo(boolean inputEnabled, IntimacyInfo intimacyInfo) throws Exception {
        // Skips all work, including storing avoidCheatUrl, when the view's model or its userInfo
        // is null. It copies the peer's profile fields and intimacy into the model. A user missing
        // from the database is inserted whole; otherwise only intimacy and attentionTogether are
        // updated.
        final RongModel chatInfo = view.getRongModel();
        if (chatInfo != null && chatInfo.userInfo != null) {
            chatInfo.userInfo.age = intimacyInfo.toUserInfo.age;
            chatInfo.userInfo.nickname = intimacyInfo.toUserInfo.nickname;
            chatInfo.userInfo.sex = intimacyInfo.toUserInfo.sex;
            chatInfo.userInfo.headPic = intimacyInfo.toUserInfo.headPic;
            chatInfo.userInfo.attentionTogether = intimacyInfo.attentionTogether;
            chatInfo.userInfo.intimacy = intimacyInfo.intimacy;

            AppPrefs.getInstance().setAvoidCheatUrl(intimacyInfo.avoidCheatUrl);
            if (!inputEnabled) {
                //update globally
                UserInfoConfig.getInstance().mbId = intimacyInfo.mbId;
                UserInfoConfig.getInstance().vipLevel = intimacyInfo.vipLevel;
            }

            IMUserInfoDao dao = AppDatabase.getInstance().imUserInfoDao();
            IMUserInfo oldInfo = dao.getByUid(chatInfo.userInfo.uid);
            com.orhanobut.logger.Logger.d((Object) ("去数据库查询用户：" + chatInfo.userInfo.uid + " 的信息"));
            com.orhanobut.logger.Logger.d((Object) ("当前数据库里面的数据：" + (oldInfo == null ? "null" : oldInfo.toString())));
            if (oldInfo == null) {
                com.orhanobut.logger.Logger.d((Object) ("插入一条新的数据：" + chatInfo.userInfo.toString()));
                dao.insertAll(chatInfo.userInfo);
                return;
            }
            oldInfo.intimacy = intimacyInfo.intimacy;
            oldInfo.attentionTogether = intimacyInfo.attentionTogether;
            com.orhanobut.logger.Logger.d((Object) ("更新用户信息为：" + oldInfo.toString()));
            dao.update(oldInfo);
        }
    }

    /**
     * Dynamic message inserted to left
     *
     * @param dynamicExtra
     */
    private void insertDynamicMessage(CustomDynamicExtra dynamicExtra) {

        // Nothing is inserted in check mode. Otherwise the dynamic is stored as an incoming
        // message from the conversation's sender, marked with ReceivedStatus(1), and merged into
        // the list on success.
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }

        CustomDynamicMessage message = CustomDynamicMessage.obtainDynamic(dynamicExtra);
        message.setUserInfo(currentUser);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(),
                new Message.ReceivedStatus(1), message, new RongIMClient.ResultCallback<Message>() {

                    @Override
                    public void onSuccess(Message message) {
                        updateMessage(message);
                        Logger.debug("mmm", "往左侧插入自定义动态成功, 刷新界面:" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往左侧插入自定义动态失败:" + message + "errorCode:" + errorCode.getMessage());
                    }
                });
    }

    @Override
    public void showEmptyView() {
        // Private conversations only. The gift list is stored for getGifts, then the view is told
        // it is ready; the subscription is disposed at ON_DESTROY.
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }
        IMRepository.getInstance().fetchGiftList()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(final LiveRoomGifts liveRoomGifts) {
                        RongConversationPresenter.this.liveRoomGifts = liveRoomGifts;
                        view.onGiftsLoaded();
                    }
                });
    }

    @Override
    public void dismissDialog() {
        // Skipped when no conversation is set, or for the system and official conversation types.
        // Otherwise it fetches the balance with argument 0 and shows mfCoin.
        if (conversation == null
                || conversation.getConversationType() == SystemConversationProvider.getConversationType()
                || conversation.getConversationType() == OfficialConversationProvider.getConversationType()) {
            return;
        }

        IMRepository.getInstance().fetchCoinBalance(0)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<UserAudioProfile>() {
                    @Override
                    public void onNext(UserAudioProfile profile) {
                        view.showCoinBalance(profile.mfCoin);
                    }
                });
    }

    @Override
    public LiveRoomGifts getGifts() {
        return liveRoomGifts;
    }

    @Override
    public HashMap<String, ReplyMsgInfo> getReplyMap() {
        return replyMsgInfos;
    }

    @Override
    public void showTitle(String s) {
        // Inserts the text as an incoming recharge-task notice.
        CustomNotifMessage notifMessage = CustomNotifMessage
                .obtainRechargeTask(s);
        showNotice(notifMessage);
    }

    @Override
    public void showGift(LiveGift gift, String targetUid) {
        // Forwards to sendLiveGift, which performs the server call.
        sendLiveGift(gift, targetUid);
    }

    private void showNotice(CustomNotifMessage messageContent) {
        // Notices are stored as incoming from the conversation's sender with ReceivedStatus(1). On
        // success the target's update time is touched and the list is merged; a failure is only
        // logged.
        messageContent.setUserInfo(currentUser);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(),
                conversation.getTargetId(), conversation.getSenderUserId(),
                new Message.ReceivedStatus(1),
                messageContent, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        saveLastReadTime(message.getSentTime());
                        updateMessage(message);
                        Logger.debug("mmm", "往左侧插入通知成功, 刷新界面:" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往左侧插入通知成功:" + messageContent);
                    }
                });
    }

    private void insertOutgoingGift(GiftInfo info, String toUid) {
        // Builds a local-only SENT gift on the sender's side. A missing effect becomes "". The
        // given id goes into GiftInfo, while the message info targets the open conversation.
        GiftInfo giftInfo = GiftInfo.create(info.id, toUid, info.imgPreview,
                info.name, info.price, TextUtils
                        .isEmpty(info.androidEffect) ? "" : info.androidEffect, info.showType);

        GiftMsgInfo msgInfo = GiftMsgInfo.createBlank();
        msgInfo.toUid = conversation.getTargetId();
        msgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        msgInfo.mbId = UserInfoConfig.getInstance().mbId;
        final CustomerMessage customerMessage = CustomerMessage.obtainGift(giftInfo, msgInfo);
        customerMessage.setUserInfo(currentUser);

        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), Message.SentStatus.SENT, customerMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                saveLastReadTime(message.getSentTime());
                updateMessage(message);
                Logger.debug("mmm", "往右侧插入礼物成功, 刷新界面:" + message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmm", "往右侧插入礼物失败:" + customerMessage);
            }
        });
    }

    private void insertIncomingGift(GiftInfo info, String targetId) {
        // Builds a local-only incoming gift. Unlike insertOutgoingGift, the message info's toUid
        // is the current user's own id.
        GiftInfo giftInfo = GiftInfo.create(info.id, targetId, info.imgPreview,
                info.name, info.price, TextUtils
                        .isEmpty(info.androidEffect) ? "" : info.androidEffect, info.showType);

        GiftMsgInfo msgInfo = GiftMsgInfo.createBlank();
        msgInfo.toUid = UserInfoConfig.getInstance().id;
        msgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        msgInfo.mbId = UserInfoConfig.getInstance().mbId;
        final CustomerMessage customerMessage = CustomerMessage.obtainGift(giftInfo, msgInfo);
        customerMessage.setUserInfo(currentUser);

        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(), conversation.getSenderUserId(),
                new Message.ReceivedStatus(1), customerMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        saveLastReadTime(message.getSentTime());
                        updateMessage(message);
                        Logger.debug("mmm", "往左侧插入礼物成功, 刷新界面:" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往左侧插入礼物失败:" + customerMessage);
                    }
                });
    }

    private void saveLastReadTime(long lastSentTime) {
        // Creates a new DbUserInfoProvider on each call and touches the target's update time with
        // the given timestamp.
        DbUserInfoProvider db = new DbUserInfoProvider();
        db.touchUpdateTime(conversation.getTargetId(), lastSentTime);
    }

    private void onLoadHistoryFailed(RongIMClient.ErrorCode errorCode) {
        // Clears the in-flight flag first, so the retry can start. Only error value -2 is retried,
        // after one second, as a full reset through reloadHistory. Every further -2 failure
        // schedules another retry until ON_DESTROY disposes it.
        loadingHistory = false;
        Logger.info(TAG, "code : " + errorCode.getValue() + " , message : " + errorCode.getMessage(), true);
        if (errorCode.getValue() == -2) {
            // retry after one second
            Observable.timer(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::reloadHistory,
                            RongConversationPresenter::onLoadError);
        }
    }

    /**
     * Ignores the timer's tick value and reloads the history from scratch.
     */
    private void reloadHistory(Long seq) throws Exception {
        setLoading(true);
    }

    /**
     * Only prints the error; no further retry is scheduled.
     */
    private static void onLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * @param messages   history messages
     * @param isInnerUse code refresh logic
     */
    private void onHistoryLoaded(List<Message> messages, boolean isInnerUse) {
        // An empty page shows the "no more messages" toast only when paging, not after a reset. A
        // non-empty page is reversed, and its first element's id becomes the next starting point.
        loadingHistory = false;
        view.hideLoading();
        if (messages == null || messages.size() == 0) {

            if (!isInnerUse) {// loading more pages
                ToastUtils.showToast(R.string.rong_no_more_messages);
            }
            return;
        }
        Collections.reverse(messages);
        oldestMessageId = messages.get(0).getMessageId();

        // Removes in-memory entries whose ids appear in the page, so the fresh copies replace
        // them. For example, a list [21,22] and a page reversed to [19,20,22] leave [21]; the
        // merge gives [19,20,22,21], and the sort gives [19,20,21,22].
        for (Message oldMessage : new ArrayList<>(this.messages)) {
            for (Message newMessage : messages) {
                if (oldMessage.getMessageId() == newMessage.getMessageId()) {
                    this.messages.remove(oldMessage);
                    break;
                }
            }
        }
        // filter for gift.
        if (AppConfig.getInstance().isKsChannel) {
            for (Message oldMessage : new ArrayList<>(messages)) {
                if (isGiftNotification(oldMessage.getContent())) {
                    messages.remove(oldMessage);
                }
            }
        }

        insertUserCardIfNeeded(messages, false);
        this.messages.addAll(0, messages);
        Collections.sort(this.messages, RongConversationPresenter::compareMessageIds);
        // The view receives a copy of the sorted list, not the field itself.
        view.showMessages(new ArrayList<>(this.messages));
    }

    /**
     * Ascending order by message id, used to sort the merged history.
     */
    private static int compareMessageIds(Message message1, Message message2) {
        int id1 = message1.getMessageId();
        int id2 = message2.getMessageId();
        return Integer.compare(id1, id2);
    }

    @Override
    public void showMemberList(String keyword, boolean isCache) {
        // Cancels any search in flight. A null keyword with a cached result shows the cache
        // without fetching. A fresh null-keyword result is cached and its first item enabled. A
        // failure shows a toast only when isCache is true.
        if (membersDisposable != null && !membersDisposable.isDisposed()) {
            membersDisposable.dispose();
            membersDisposable = null;
        }
        // 代表加载第一页,默认加载
        if (keyword == null && groupMembers != null) {
            view.showMembers(groupMembers, null);
            return;
        }
        membersDisposable = IMRepository.getInstance().searchEmoticons(keyword)
                .subscribe((Consumer<List<ImageFileInfo>>) list -> {
                    if (keyword == null) {
                        groupMembers = list;
                        if (list != null && list.size() > 0) {
                            list.get(0).enabled = true;
                        }
                    }
                    view.showMembers(list, keyword);
                }, (Consumer<Throwable>) throwable -> {
                    Logger.debug("mmm", "throwable" + throwable.getMessage());
                    if (isCache) {
                        ToastUtils.showToast(R.string.net_err_not_force);
                    }
                });
    }

    @Override
    public void sendImageFile(ImageFileInfo item) {
        // Sends the item as an emoticon, with its md5 as the extra; an empty md5 makes
        // sendOutgoingContent treat it as a normal image.
        sendEmoticon(item.pic, item.md5, true);
    }

    @Override
    public void needsUserCard() {
        // Private conversations only, and never in check mode. The cached list is delivered to the
        // view through showUserCard.
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE
                || AppConfig.getInstance().isCheckMode()) {
            return;
        }

        ChatListCache.getInstance().loadList(view.getLifecycleOwner(), this::showUserCard);
    }

    private void showUserCard(List data) {
        view.showUserCards(data);
    }

    @Override
    public void refreshList() {
        // The threshold is 1000 until roomInfo arrives, then its nextIntimacy. It counts as enough
        // in check mode, for non-female users, or when intimacy reaches the threshold; for
        // example, a female user at 300 of 500 gets showIntimacyRequirement(500).
        IMUserInfo userInfo = view.getRongModel().userInfo;
        if (userInfo == null) {
            return;
        }
        int alvis = 1000;
        if (roomInfo != null) {
            alvis = roomInfo.nextIntimacy;
        }
        if (AppConfig.getInstance().isCheckMode()
                || !UserInfoConfig.getInstance().isFemale()
                || userInfo.intimacy >= alvis) {
            view.onIntimacyEnough();
        } else {
            view.showIntimacyRequirement(alvis);
        }
    }

    /**
     * True only for a positive value.
     */
    private boolean hasIntimacy(int intimacy) {
        return intimacy > 0;
    }

    private void clearDraft(String targetId) {

    }

    /**
     * All three callbacks merge through updateMessage, so the listed entry follows its attached,
     * sent or failed state.
     */
    private class MessageSendCallback implements IRongCallback.ISendMessageCallback {

        @Override
        public void onAttached(Message message) {
            //消息本地插入成功就加载在列表里,然后刷新界面
            com.orhanobut.logger.Logger.d((Object) ("消息插入数据库成功了：" + message));
            updateMessage(message);
        }

        @Override
        public void onSuccess(Message message) {
            //消息发送成功，发送到融云服务器
            com.orhanobut.logger.Logger.i("消息发送成功了：" + message);
            updateMessage(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            //消息发送失败
            com.orhanobut.logger.Logger.e("消息发送失败了：" + message + " msg : " + errorCode.getMessage() + " , errorCode : " + errorCode.getValue());
            updateMessage(message);
        }
    }

    /**
     * Image sends merge their states the same way; upload progress is ignored.
     */
    private class ImageSendCallback extends RongIMClient.SendImageMessageCallback {

        @Override
        public void onAttached(Message message) {
            //消息本地插入成功就加载在列表里,然后刷新界面
            com.orhanobut.logger.Logger.d((Object) ("消息插入数据库成功了：" + message));
            updateMessage(message);
        }

        //图片消息发送成功回调。
        @Override
        public void onSuccess(Message message) {
            com.orhanobut.logger.Logger.i("消息发送成功了：" + message);
            updateMessage(message);
        }

        //图片消息发送失败回调。
        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            com.orhanobut.logger.Logger.e("消息发送失败了：" + message + " msg : " + errorCode.getMessage() + " , errorCode : " + errorCode.getValue());
            updateMessage(message);
        }

        @Override
        public void onProgress(Message message, int progress) {

        }
    }

}
