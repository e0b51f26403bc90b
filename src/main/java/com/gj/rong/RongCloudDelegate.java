/*
 * Holds one shared instance that wraps RongIMClient. init registers the custom message types and
 * installs the client's only connection and message listeners. Connection changes go out to the
 * listeners added here, and each received message is posted on EventBus. connect and
 * updateUnreadCount keep the badge current with sticky CountEvents, and currentUser is set by
 * updateCurrentUser and cleared by logout.
 */
package com.gj.rong;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gj.rong.event.CountEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.message.RoomHideMessage;
import com.gj.rong.room.message.RoomNotifyMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The one door to the IM client: set-up, connection with the user's token, connection and message
 * listeners, the unread count, the blacklist and logout.
 */
public class RongCloudDelegate {
    private static final RongCloudDelegate instance = new RongCloudDelegate();

    /**
     * Copy-on-write, so listeners can be added or removed while a status change is being delivered
     * without disturbing the loop.
     */
    private final List<RongIMClient.ConnectionStatusListener> connectionStatusListeners = new CopyOnWriteArrayList<>();
    private UserInfo currentUser;
    private IdentityProvider identityProvider;

    /**
     * Decides locally whether a private message may be sent, instead of the server.
     */
    public interface IdentityProvider {
        boolean isRestricted();

        String getRestrictMessage();
    }

    public static RongCloudDelegate getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The client is set up before anything is registered on it.
        RongIMClient.init(context);
        RongIMClient.registerMessageType(CustomerMessage.class);
        RongIMClient.registerMessageType(CustomNotifMessage.class);
        RongIMClient.registerMessageType(CustomAutoGreetMessage.class);
        RongIMClient.registerMessageType(CustomDynamicMessage.class);
        RongIMClient.registerMessageType(CustomDynamicNotifyMessage.class);
        RongIMClient.registerMessageType(RoomNotifyMessage.class);
        RongIMClient.registerMessageType(RoomHideMessage.class);
        // The client takes a single connection listener, and this one passes each status to every
        // listener in connectionStatusListeners.
        RongIMClient.setConnectionStatusListener(status -> {
            for (RongIMClient.ConnectionStatusListener listener : connectionStatusListeners) {
                listener.onChanged(status);
            }
        });
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            EventBus.getDefault().post(new RongCloudNewMsgEvent(message, left));
            // left is 0 for the last message of a batch, so the unread total is fetched once per
            // batch rather than once per message.
            if (left == 0) {
                updateUnreadCount();
            }
            return false;
        });
    }

    public void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // The badge is refreshed as soon as the connection is up, before the caller hears
                // of it.
                updateUnreadCount();
                // callback may be null; the result is then used only here.
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }
        });
    }

    public void addConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListeners.add(listener);
    }

    public void removeConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListeners.remove(listener);
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void updateCurrentUser(String userId, String nickname, String headPic) {
        // An empty or null headPic gives a user with no portrait URI.
        currentUser = new UserInfo(userId, nickname, TextUtils.isEmpty(headPic) ? null : Uri.parse(headPic));
    }

    public IdentityProvider getIdentityProvider() {
        return identityProvider;
    }

    /**
     * Posts the total unread count of all conversations as a sticky CountEvent (the tab badge).
     */
    public void updateUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // Sticky, so a subscriber that registers later still gets the latest count; a null
                // count is posted as 0.
                EventBus.getDefault().postSticky(new CountEvent(count == null ? 0 : count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        // Passes straight to the client; the outcome arrives only through callback.
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    public void queryBlacklistStatus(String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        RongIMClient.getInstance().getBlacklistStatus(userId, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        // The cached user is cleared after the client logs out.
        currentUser = null;
    }
}
