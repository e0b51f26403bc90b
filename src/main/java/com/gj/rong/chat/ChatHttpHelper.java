/*
 * Sends private-chat and room messages through the app's server and mirrors each outcome into the
 * local Rong IM store. sendMsg chooses the voice or the general endpoint; on a server answer it
 * posts a SendResult to MessageBus, stores the message with its new sent status and, depending on
 * the response, inserts local notice messages into the conversation. bindLifecycle ties later
 * sends to that owner's ON_DESTROY, and the destroy callback also clears the shared instance, so
 * the next getInstance call builds a fresh helper.
 */
package com.gj.rong.chat;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.calridex.call.RewardShow;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.OnSendVoiceNeedAuthEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.chat2.IMRepository;
import com.gj.rong.conversations.provider.DbUserInfoProvider;
import com.gj.rong.event.CommonMessageEvent;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.IntimacyInfo;
import com.gj.rong.observer.NetworkObserver;
import com.gj.rong.room.ChatRoomRepository;
import com.gj.rong.room.model.UserRoomStats;
import com.gj.rong.utils.MessageTypeChecker;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.login.model.MFConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

public class ChatHttpHelper implements LifecycleObserver {
    private static final String TAG = "ChatHttpHelper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * onDestroy resets it to null.
     */
    private static volatile ChatHttpHelper instance;

    /**
     * Only the most recently bound owner is kept; sendMsg ties its subscription to it when one is
     * present.
     */
    private LifecycleOwner lifecycleOwner;

    public static ChatHttpHelper getInstance() {
        if (instance == null) {
            synchronized (ChatHttpHelper.class) {
                if (instance == null) {
                    instance = new ChatHttpHelper();
                }
            }
        }
        return instance;

    }

    /**
     * Registers this helper so onDestroy runs when the owner is destroyed; binding a second owner
     * replaces the stored one but leaves this helper still observing the first.
     */
    public void bindLifecycle(LifecycleOwner observer) {
        this.lifecycleOwner = observer;
        observer.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.info("mmmm", "ChatHttpHelper onCreate");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // After this, getInstance returns a new helper with no lifecycle owner, so its sends are
        // not auto-disposed until bindLifecycle is called again.
        instance = null;
        Logger.info("mmmm", "ChatHttpHelper onDestroy");
    }

    /**
     * 发送融云消息
     *
     * @param userInfo        userInfo
     * @param message         消息
     * @param messageType     融云的消息类型
     * @param targetId        目标对象id
     * @param content         消息内容
     * @param pic             图片url
     * @param type            类型
     * @param chatType        会话类型
     * @param senderId        发送者id
     * @param showErrorNotice 是否插入错误提示消息，否则走 toast 展示
     * @param intimacyInfo    对方信息,可空
     */
    public void sendMsg(final UserInfo userInfo, final Message message, final String messageType, final String targetId, final String content, final String pic, final int type, final Conversation.ConversationType chatType, final String senderId, final boolean showErrorNotice, IntimacyInfo intimacyInfo) {
        Log.e(TAG, "sendMsg: --------执行了---------");
        // Only an image message with a non-null extra and non-empty content forwards that extra;
        // every other case sends a null extra.
        String extra = null;
        if (message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getExtra() != null) {
            extra = ((ImageMessage) message.getContent()).getExtra();
            if (TextUtils.isEmpty(content)) {
                extra = null;
            }
        }
        Observable observable;
        // An exact match on "AudioMsg" goes to the voice endpoint, which takes no type or extra.
        if (TextUtils.equals(messageType, "AudioMsg")) {
            observable = IMRepository.getInstance().sendVoiceMessage(messageType, targetId, content, pic);
        } else {
            observable = IMRepository.getInstance().sendPrivateMessage(messageType, targetId, content, pic, type, extra);
        }
        // These callbacks run when the server answers; the local sent status changes only then,
        // not when sendMsg is called.
        NetworkObserver<CustomExtra> networkObserver = new NetworkObserver<CustomExtra>() {

            @Override
            public void onNext(CustomExtra customExtra) {
                onSendSuccess(customExtra);
            }

            public void onSendSuccess(CustomExtra customExtra) {
                Logger.info(TAG, "过数美成功了");

                // Posted before the local status update, so MessageBus subscribers get the result
                // even if the database write later fails.
                SendResult sendResult = new SendResult(customExtra, null, targetId, content, message);
                MessageBus.getInstance().post(sendResult);
                // The status is set on the object returned by MessageTypeChecker.resolve, and that
                // object is what gets stored and announced.
                Message messageCopy = MessageTypeChecker.resolve(message);
                messageCopy.setSentStatus(Message.SentStatus.SENT);
                updateSentStatus(messageCopy);
                // A notice is inserted only when the server marks this as the first paid message
                // and supplies non-empty text; each null along the chain skips it.
                if (customExtra != null && customExtra.firstPaid != null && customExtra.firstPaid.isFirst && !TextUtils.isEmpty(customExtra.firstPaid.content)) {
                    CustomNotifMessage customNotifMessage = CustomNotifMessage.obtainNone(customExtra.firstPaid.content);
                    insertNotifMessage(customNotifMessage, userInfo, chatType, targetId, senderId);
                }
                // 文本消息带 extra 时插入提示：女性用户为普通提示，其他用户为 bilk 提示
                if (message.getContent() instanceof TextMessage && !TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra())) {
                    // The sent content is saved as contact info whenever a text message carries a
                    // non-empty extra, before the notice type is chosen.
                    AppPrefs.getInstance().setContactInfo(content);
                    if (UserInfoConfig.getInstance().isFemale()) {
                        CustomNotifMessage customNotifMessage = CustomNotifMessage.obtainNone(MFConfig.getInstance().connectNotice);
                        insertNotifMessage(customNotifMessage, userInfo, chatType, targetId, senderId);
                    } else {
                        CustomNotifMessage customNotifMessage = CustomNotifMessage.obtainBilkTips(MFConfig.getInstance().connectNotice);
                        insertNotifMessage(customNotifMessage, userInfo, chatType, targetId, senderId);
                    }
                }
            }

            @Override
            protected boolean shouldToastApiError(ApiException apiException) {
                Logger.error(TAG, "消息发送失败 targetid:" + targetId + " content:" + content + " pic:" + pic + " error:" + apiException.getErrorInfo(), true);
                SendResult sendResult = new SendResult(null, apiException, targetId, content, message);
                MessageBus.getInstance().post(sendResult);
                Message messageCopy = MessageTypeChecker.resolve(message);
                messageCopy.setSentStatus(Message.SentStatus.FAILED);
                updateSentStatus(messageCopy);
                // Codes 10013, 50214, 50202, 60000 and 50203 return false, so no toast is shown;
                // 50214 also posts an event asking for voice auth.
                if (apiException.getCode() == 10013) {
                    return false;
                } else if (apiException.getCode() == 50214) {
                    EventBus.getDefault().post(new OnSendVoiceNeedAuthEvent());
                    return false;
                } else if (apiException.getCode() == 50202) {
                    return false;
                } else if (apiException.getCode() == 1300) {
                    return true;
                } else if (apiException.getCode() == 60000) {
                    return false;
                } else if (apiException.getCode() == 50203) {
                    return false;
                } else if (apiException.getCode() == 50204) {//红包展示
                    if (apiException.getData() != null && apiException.getData() instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) apiException.getData();
                        try {
                            String key = jsonObject.getString("redPackedId");
                            RewardShowBean rewardShowBean = new RewardShowBean();
                            rewardShowBean.taskIds = key;
                            EventBus.getDefault().post(new RewardShow(rewardShowBean, true));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (showErrorNotice) {
                    String errorMsg = apiException.getMessage();
                    // For code 1301 on a text message, check mode or a non-female user gets only a
                    // toast, while a female user gets a notice naming the required intimacy.
                    if (apiException.getCode() == 1301 && TextUtils.equals(messageType, "TxtMsg")) {
                        if (AppConfig.getInstance().isCheckMode() || !UserInfoConfig.getInstance().isFemale()) {
                            return true;
                        }
                        // Falls back to 1000 when no intimacy info was passed; for example a
                        // cardIntimacy of 520 is formatted into the string as 520.
                        int cardIntimacy = intimacyInfo != null ? intimacyInfo.cardIntimacy : 1000;
                        errorMsg = ToastUtils.getString(R.string.send_contact_error_msg, new Object[]{cardIntimacy});
                    }
                    CustomNotifMessage customNotifMessage = CustomNotifMessage.obtainNone(errorMsg);
                    insertNotifMessage(customNotifMessage, userInfo, chatType, targetId, senderId);
                }
                // Inverse of showErrorNotice: when notices are enabled the error is already shown
                // in chat, so no toast; when they are disabled the toast is the only feedback. For
                // 50204 this means a toast appears only when showErrorNotice is false.
                return !showErrorNotice;
            }

            @Override
            protected boolean shouldToastNetworkError(NetworkException networkException) {
                // Network failures post no SendResult, so MessageBus subscribers hear only about
                // server answers; the message is still marked failed locally.
                Logger.error(TAG, "消息发送失败" + targetId + "content:" + content + " pic:" + pic + " onNetworkError", true);
                Message messageCopy = MessageTypeChecker.resolve(message);
                messageCopy.setSentStatus(Message.SentStatus.FAILED);
                updateSentStatus(messageCopy);
                return super.shouldToastNetworkError(networkException);
            }
        };
        // With a bound owner the subscription is disposed at its ON_DESTROY, after which no
        // callback runs and the stored status stays as it was; without one the request runs until
        // it completes.
        if (this.lifecycleOwner != null) {
            ((ObservableSubscribeProxy<CustomExtra>) observable.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))).subscribe(networkObserver);
        } else {
            observable.subscribe(networkObserver);
        }
    }

    /**
     * 更新消息发送状态并通知界面
     */
    private void updateSentStatus(final Message message) {
        // Stores the status asynchronously; the UI refresh event is posted only after the store
        // confirms, and a failure is just logged.
        RongIMClient.getInstance().setMessageSentStatus(message, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                EventBus.getDefault().post(new CommonMessageEvent(message));
                Logger.info("mmmm", "更新数据成功了:" + message.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.info("mmmm", "更新数据失败了");
            }
        });
    }

    // 插入一条通知消息
    private void insertNotifMessage(final CustomNotifMessage customNotifMessage, UserInfo userInfo, Conversation.ConversationType chatType, String targetId, String senderId) {
        // Attaches the given user info to the notice before insertion.
        customNotifMessage.setUserInfo(userInfo);
        // Inserted as an incoming message from senderId, so the notice is shown as received rather
        // than as sent by the local user.
        RongIMClient.getInstance().insertIncomingMessage(chatType, targetId, senderId, new Message.ReceivedStatus(1), customNotifMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // The conversation's stored update time moves to the notice's sent time before the
                // UI refresh event is posted.
                saveConversationTime(message);
                EventBus.getDefault().post(new CommonMessageEvent(message));
                Logger.info("mmm", "往左侧插入通知成功, 刷新界面:" + message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.info("mmm", "往左侧插入通知成功:" + customNotifMessage);
            }
        });
    }

    // 手动修改会话时间为插入的最后一条消息发送时间
    private void saveConversationTime(Message message) {
        // A new provider is created on each call; it records the notice's sent time as the
        // target's last update time.
        DbUserInfoProvider dbUserInfoProvider = new DbUserInfoProvider();
        dbUserInfoProvider.touchUpdateTime(message.getTargetId(), message.getSentTime());
    }

    /**
     * 发送房间消息
     */
    public void sendRemoteMessage(final Message message, String roomId, int userLevel, String type, String toUid, int isTop, String text, String picPath, String gif, String md5, final Observer<UserRoomStats> observer) {

        // Unlike sendMsg, this subscription is never tied to a lifecycle and posts nothing to
        // MessageBus; results reach the caller only through the optional observer.
        ChatRoomRepository.getInstance().sendRoomMessage(roomId, type, toUid, isTop, text, picPath, gif, md5)
                .subscribe(new NetworkObserver<UserRoomStats>() {
                    @Override
                    protected boolean shouldToastApiError(ApiException apiException) {
                        // Non-chatroom messages are written back to the store after each status
                        // change; chatroom messages are skipped, since they are deleted locally at
                        // the end of this method.
                        message.setSentStatus(Message.SentStatus.FAILED);
                        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
                            MessageTypeChecker.updateMessage(message);
                        }
                        if (observer != null) {
                            observer.onError(apiException);
                        }
                        // Codes 50202 and 50203 suppress the toast; every other API error shows
                        // one.
                        return apiException.getCode() != 50202 && apiException.getCode() != 50203;
                    }

                    @Override
                    protected boolean shouldToastNetworkError(NetworkException networkException) {
                        message.setSentStatus(Message.SentStatus.FAILED);
                        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
                            MessageTypeChecker.updateMessage(message);
                        }
                        if (observer != null) {
                            observer.onError(networkException);
                        }
                        return super.shouldToastNetworkError(networkException);
                    }

                    @Override
                    public void onNext(UserRoomStats stats) {
                        onRoomSuccess(stats);
                    }

                    public void onRoomSuccess(UserRoomStats stats) {
                        message.setSentStatus(Message.SentStatus.SENT);
                        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
                            MessageTypeChecker.updateMessage(message);
                        }
                        if (observer != null) {
                            observer.onNext(stats);
                        }
                    }

                });
        // Runs right after subscribing, without waiting for the response, so a chatroom message
        // leaves local storage while the status changes above touch only the object in memory.
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        }
    }
}
