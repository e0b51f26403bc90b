// Stand-in for the RongCloud IM SDK client (io.rong.imlib.RongIMClient), which no registry here serves.
// A small working replacement that keeps everything in memory on this machine: the "server" part holds
// each user's undelivered messages, blacklist and the chat rooms' history; the client part holds the
// connected user's local message store (messages, conversations, unread state, drafts).
// A token stands for the user id it was issued to: connecting with token T signs in user T.
// Messages between users travel encoded (MessageContent.encode, then the byte[] constructor of the
// type registered under the @MessageTag name), so only registered types arrive. Callbacks and the
// receive listener are called on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.MessageHandler;
import io.rong.message.TextMessage;

public final class RongIMClient {

    /**
     * getValue here gives small numbers of its own for PARAMETER_ERROR, REJECTED_BY_BLACKLIST,
     * NOT_IN_CHATROOM and RC_CONN_REDIRECTED; the SDK gives these its server error codes, so code
     * that compares getValue with the SDK's numbers will not match here.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        PARAMETER_ERROR(1, "parameter error"),
        REJECTED_BY_BLACKLIST(2, "rejected by blacklist"),
        NOT_IN_CHATROOM(3, "not in chat room"),
        RC_CONN_REDIRECTED(4, "connection redirected");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID, CONN_USER_BLOCKED;

            public String getMessage() {
                return name();
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages of the same batch follow this one */
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback extends ResultCallback<Object> {
        public abstract void onSuccess();

        @Override
        public final void onSuccess(Object o) {
            onSuccess();
        }
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback implements IRongCallback.ISendMessageCallback {
        public abstract void onProgress(Message message, int progress);
    }

    // ---- the server side, shared by every client on this machine ----

    /** A message on its way to one user (or kept in a chat room), in encoded form. */
    private static final class Envelope {
        final Conversation.ConversationType type;
        final String targetId;
        final String senderUserId;
        final String objectName;
        final byte[] data;
        final long sentTime;

        Envelope(Conversation.ConversationType type, String targetId, String senderUserId, String objectName, byte[] data, long sentTime) {
            this.type = type;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            this.objectName = objectName;
            this.data = data;
            this.sentTime = sentTime;
        }
    }

    /**
     * These maps are static, so messages, blacklists and room histories are shared only by clients
     * in this app process; unlike the SDK, whose server relays them between devices, nothing
     * reaches a user signed in on another device, and KICKED_OFFLINE_BY_OTHER_CLIENT is never set
     * here.
     */
    private static final Map<String, List<Envelope>> inboxes = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();
    private static final Map<String, List<Envelope>> chatRooms = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();

    // ---- the client side ----

    private static final class ConversationState {
        boolean removed;
        boolean top;
        String draft;
    }

    /** One user's local message store. */
    private static final class Store {
        final List<Message> messages = new ArrayList<>();
        final Map<String, ConversationState> conversations = new LinkedHashMap<>();
    }

    private static final Map<String, Store> stores = new HashMap<>();
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static int nextMessageId = 1;
    private static long lastTime;
    private static Context context;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static ReadReceiptListener readReceiptListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> joinedRooms = new HashSet<>();
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    static {
        registerType(TextMessage.class);
        registerType(ImageMessage.class);
        registerType(InformationNotificationMessage.class);
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The app key would come from the manifest; this stand-in needs none. */
    public static void init(Context appContext) {
        init(appContext, null);
    }

    public static void init(Context appContext, String appKey) {
        context = appContext.getApplicationContext();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        registerType(type);
    }

    private static synchronized void registerType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        types.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * The listener is stored but never called here, as no read receipts travel; the SDK calls it
     * when a read receipt from another user arrives.
     */
    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    /** Signs in the user the token stands for, then delivers what was sent to that user meanwhile. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient client = INSTANCE;
        if (TextUtils.isEmpty(token)) {
            client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            client.post(() -> {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            });
            return client;
        }
        String userId = token;
        if (client.currentUserId != null && !client.currentUserId.equals(userId)) {
            client.logout();
        }
        client.currentUserId = userId;
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        client.post(() -> {
            if (callback != null) {
                callback.onSuccess(userId);
            }
        });
        client.deliverInbox();
        return client;
    }

    public void disconnect() {
        joinedRooms.clear();
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Disconnects and signs the user out. */
    public void logout() {
        disconnect();
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Server time less local time: both are this machine's clock. */
    public long getDeltaTime() {
        return 0;
    }

    private boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(() -> listener.onChanged(newStatus));
        }
    }

    // ---- sending ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored; the SDK uses them for the push notification shown
        // to an offline recipient.
        send(type, targetId, content, callback, null);
    }

    /** The picture stays where it is: its local file stands as the uploaded address. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            if (image.getRemoteUri() == null) {
                image.setRemoteUri(image.getLocalUri());
            }
        }
        send(type, targetId, content, callback, callback);
    }

    private void send(Conversation.ConversationType type, String targetId, MessageContent content,
                      IRongCallback.ISendMessageCallback callback, SendImageMessageCallback progress) {
        if (currentUserId == null || content == null || TextUtils.isEmpty(targetId)) {
            post(() -> {
                if (callback != null) {
                    callback.onError(null, currentUserId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        Message message = newMessage(type, targetId, currentUserId, Message.MessageDirection.SEND, content);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (isPersisted(content)) {
            store(message);
        }
        ErrorCode error = transmit(message);
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        post(() -> {
            if (callback == null) {
                return;
            }
            callback.onAttached(message);
            if (error != null) {
                callback.onError(message, error);
                return;
            }
            if (progress != null) {
                // Progress is reported once, at 100, after the send; the SDK reports progress in
                // steps while the picture uploads.
                progress.onProgress(message, 100);
            }
            callback.onSuccess(message);
        });
    }

    /** Hands the message to the server side; null when it was accepted. */
    private synchronized ErrorCode transmit(Message message) {
        if (!isConnected()) {
            return ErrorCode.IPC_DISCONNECT;
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || types.get(tag.value()) == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        byte[] data = message.getContent().encode();
        String to = message.getTargetId();
        switch (message.getConversationType()) {
            case PRIVATE: {
                Set<String> theirBlacklist = blacklists.get(to);
                if (theirBlacklist != null && theirBlacklist.contains(currentUserId)) {
                    return ErrorCode.REJECTED_BY_BLACKLIST;
                }
                inbox(to).add(new Envelope(Conversation.ConversationType.PRIVATE, currentUserId, currentUserId,
                        tag.value(), data, message.getSentTime()));
                if (to.equals(currentUserId)) {
                    deliverInbox();
                }
                return null;
            }
            case CHATROOM: {
                if (!joinedRooms.contains(to)) {
                    return ErrorCode.NOT_IN_CHATROOM;
                }
                // Members already in the room are not told of this message; it only lands in the
                // room's history, which joinChatRoom reads, whereas the SDK passes chat room
                // messages to every member as they are sent.
                room(to).add(new Envelope(Conversation.ConversationType.CHATROOM, to, currentUserId,
                        tag.value(), data, message.getSentTime()));
                return null;
            }
            default:
                // groups and other kinds: no member lists on this machine, so the message only stays here
                return null;
        }
    }

    // ---- receiving ----

    private static List<Envelope> inbox(String userId) {
        List<Envelope> inbox = inboxes.get(userId);
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(userId, inbox);
        }
        return inbox;
    }

    private static List<Envelope> room(String roomId) {
        List<Envelope> room = chatRooms.get(roomId);
        if (room == null) {
            room = new ArrayList<>();
            chatRooms.put(roomId, room);
        }
        return room;
    }

    private synchronized void deliverInbox() {
        List<Envelope> pending = inboxes.remove(currentUserId);
        if (pending != null) {
            receive(pending);
        }
    }

    /** Decodes, stores and hands each envelope to the receive listener. */
    private void receive(List<Envelope> envelopes) {
        List<Message> received = new ArrayList<>();
        for (Envelope envelope : envelopes) {
            Message message = decode(envelope);
            if (message != null) {
                received.add(message);
            }
        }
        OnReceiveMessageListener listener = receiveMessageListener;
        for (int i = 0; i < received.size(); i++) {
            Message message = received.get(i);
            int left = received.size() - 1 - i;
            if (listener != null) {
                post(() -> listener.onReceived(message, left));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Message decode(Envelope envelope) {
        Class<? extends MessageContent> type = types.get(envelope.objectName);
        if (type == null) {
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) envelope.data);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        Message message = newMessage(envelope.type, envelope.targetId, envelope.senderUserId,
                Message.MessageDirection.RECEIVE, content);
        message.setSentTime(envelope.sentTime);
        message.setSentStatus(Message.SentStatus.SENT);
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag.messageHandler() != MessageHandler.class) {
            try {
                MessageHandler handler = tag.messageHandler().getConstructor(Context.class).newInstance(context);
                handler.decodeMessage(message, content);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        if (isPersisted(content)) {
            store(message);
        }
        return message;
    }

    // ---- chat rooms ----

    /** Joins the room and receives its latest {@code count} messages. */
    public void joinChatRoom(String roomId, int count, OperationCallback callback) {
        if (!isConnected() || TextUtils.isEmpty(roomId)) {
            error(callback, isConnected() ? ErrorCode.PARAMETER_ERROR : ErrorCode.IPC_DISCONNECT);
            return;
        }
        joinedRooms.add(roomId);
        List<Envelope> history;
        synchronized (this) {
            history = new ArrayList<>(room(roomId));
        }
        success(callback, null);
        // A count of 0 or less receives nothing here; the SDK takes -1 as none, 0 as its default
        // of 10, and caps the count at 50.
        if (count > 0) {
            receive(history.subList(Math.max(0, history.size() - count), history.size()));
        }
    }

    /** Leaves the room; its messages are dropped from the local store. */
    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (!joinedRooms.remove(roomId)) {
            error(callback, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        Store store = store();
        if (store != null) {
            synchronized (this) {
                Iterator<Message> it = store.messages.iterator();
                while (it.hasNext()) {
                    Message m = it.next();
                    if (m.getConversationType() == Conversation.ConversationType.CHATROOM && roomId.equals(m.getTargetId())) {
                        it.remove();
                    }
                }
                store.conversations.remove(key(Conversation.ConversationType.CHATROOM, roomId));
            }
        }
        success(callback, null);
    }

    // ---- blacklist ----

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String userId, boolean add, OperationCallback callback) {
        if (!isConnected() || TextUtils.isEmpty(userId)) {
            error(callback, isConnected() ? ErrorCode.PARAMETER_ERROR : ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (this) {
            Set<String> list = blacklists.get(currentUserId);
            if (list == null) {
                list = new HashSet<>();
                blacklists.put(currentUserId, list);
            }
            if (add) {
                list.add(userId);
            } else {
                list.remove(userId);
            }
        }
        success(callback, null);
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        if (!isConnected()) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        Set<String> list = blacklists.get(currentUserId);
        success(callback, list != null && list.contains(userId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    // ---- the local store ----

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, 0, callback);
    }

    /** Stores a message as sent by the current user; a {@code sentTime} of 0 stands for now. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (store() == null || content == null) {
            error(callback, store() == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = newMessage(type, targetId, currentUserId, Message.MessageDirection.SEND, content);
        message.setSentStatus(sentStatus);
        if (sentTime > 0) {
            message.setSentTime(sentTime);
        }
        store(message);
        success(callback, message);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, 0, callback);
    }

    /** Stores a message as received from {@code senderUserId}; a {@code sentTime} of 0 stands for now. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        if (store() == null || content == null) {
            error(callback, store() == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = newMessage(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, content);
        message.setReceivedStatus(receivedStatus);
        message.setSentStatus(Message.SentStatus.SENT);
        if (sentTime > 0) {
            message.setSentTime(sentTime);
        }
        store(message);
        success(callback, message);
    }

    /** Messages older than {@code oldestMessageId} (all when it is 0 or less), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            for (int i = store.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = store.messages.get(i);
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)
                        && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    result.add(m);
                }
            }
        }
        success(callback, result);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (this) {
            Iterator<Message> it = store.messages.iterator();
            while (it.hasNext()) {
                int id = it.next().getMessageId();
                for (int messageId : messageIds) {
                    if (id == messageId) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        success(callback, true);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (this) {
            Iterator<Message> it = store.messages.iterator();
            while (it.hasNext()) {
                Message m = it.next();
                if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) {
                    it.remove();
                }
            }
        }
        success(callback, true);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        Message m = find(messageId);
        if (m != null) {
            m.setReceivedStatus(receivedStatus);
        }
        success(callback, m != null);
    }

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        Message m = message == null ? null : find(message.getMessageId());
        if (m != null) {
            m.setSentStatus(message.getSentStatus());
        }
        success(callback, m != null);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        markRead(type, targetId, Long.MAX_VALUE);
        success(callback, store() != null);
    }

    /** Marks the conversation read up to {@code timestamp}, as another device of the user would. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        // Only this local store is marked read; the SDK also sends the read state through its
        // server to the user's other devices.
        markRead(type, targetId, timestamp);
        success(callback, null);
    }

    private synchronized void markRead(Conversation.ConversationType type, String targetId, long upTo) {
        Store store = store();
        if (store == null) {
            return;
        }
        for (Message m : store.messages) {
            if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)
                    && m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getSentTime() <= upTo) {
                m.getReceivedStatus().setRead();
            }
        }
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        state(store, type, targetId).draft = content;
        success(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ConversationState state = store.conversations.get(key(type, targetId));
        success(callback, state == null ? null : state.draft);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        success(callback, conversation(store, type, targetId));
    }

    /** Conversations of the given kinds (all but chat rooms when none is given), latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... kinds) {
        getConversationListByPage(callback, 0, Integer.MAX_VALUE, kinds);
    }

    /** One page of the list: the {@code count} latest conversations older than {@code timestamp} (0: the newest), pinned ones first. */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timestamp, int count,
                                          Conversation.ConversationType... kinds) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Conversation.ConversationType> wanted = kinds == null || kinds.length == 0 ? null : Arrays.asList(kinds);
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, ConversationState> entry : store.conversations.entrySet()) {
                if (entry.getValue().removed) {
                    continue;
                }
                String[] parts = entry.getKey().split(":", 2);
                Conversation.ConversationType type = Conversation.ConversationType.valueOf(parts[0]);
                if (wanted == null ? type == Conversation.ConversationType.CHATROOM : !wanted.contains(type)) {
                    continue;
                }
                Conversation c = conversation(store, type, parts[1]);
                if (c != null && (timestamp <= 0 || c.getSentTime() < timestamp)) {
                    result.add(c);
                }
            }
        }
        // pinned conversations first, then the latest first
        Collections.sort(result, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        success(callback, new ArrayList<>(result.subList(0, Math.min(count, result.size()))));
    }

    /** Pins the conversation to the top of the list, or unpins it. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        state(store, type, targetId).top = isTop;
        success(callback, true);
    }

    /** Takes the conversation off the list; its messages stay, and a new one brings it back. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ConversationState state = store.conversations.get(key(type, targetId));
        if (state != null) {
            state.removed = true;
        }
        success(callback, state != null);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        getUnreadCount(callback);
    }

    /** Unread messages in the conversations of the given kinds (all when none is given). */
    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... kinds) {
        Store store = store();
        if (store == null) {
            error(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Conversation.ConversationType> wanted = kinds == null || kinds.length == 0 ? null : Arrays.asList(kinds);
        int count = 0;
        synchronized (this) {
            for (Message m : store.messages) {
                ConversationState state = store.conversations.get(key(m.getConversationType(), m.getTargetId()));
                if ((wanted == null || wanted.contains(m.getConversationType())) && state != null && !state.removed && isUnread(m)) {
                    count++;
                }
            }
        }
        success(callback, count);
    }

    private static boolean isUnread(Message m) {
        MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                && tag != null && (tag.flag() & MessageTag.ISCOUNTED) != 0;
    }

    private synchronized Conversation conversation(Store store, Conversation.ConversationType type, String targetId) {
        Message latest = null;
        int unread = 0;
        for (Message m : store.messages) {
            if (m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId)) {
                latest = m;
                if (isUnread(m)) {
                    unread++;
                }
            }
        }
        ConversationState state = store.conversations.get(key(type, targetId));
        if (latest == null && (state == null || state.draft == null)) {
            return null;
        }
        Conversation c = Conversation.obtain(type, targetId, null);
        c.setUnreadMessageCount(unread);
        c.setDraft(state == null ? null : state.draft);
        c.setTop(state != null && state.top);
        if (latest != null) {
            c.setLatestMessage(latest.getContent());
            c.setLatestMessageId(latest.getMessageId());
            c.setObjectName(latest.getObjectName());
            c.setSenderUserId(latest.getSenderUserId());
            c.setSentTime(latest.getSentTime());
            c.setReceivedTime(latest.getReceivedTime());
            c.setSentStatus(latest.getSentStatus());
            c.setReceivedStatus(latest.getReceivedStatus());
        }
        return c;
    }

    private Store store() {
        if (currentUserId == null) {
            return null;
        }
        synchronized (this) {
            Store store = stores.get(currentUserId);
            if (store == null) {
                store = new Store();
                stores.put(currentUserId, store);
            }
            return store;
        }
    }

    private synchronized void store(Message message) {
        Store store = store();
        if (store == null) {
            return;
        }
        store.messages.add(message);
        state(store, message.getConversationType(), message.getTargetId()).removed = false;
    }

    private synchronized Message find(int messageId) {
        Store store = store();
        if (store != null) {
            for (Message m : store.messages) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private synchronized ConversationState state(Store store, Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        ConversationState state = store.conversations.get(key);
        if (state == null) {
            state = new ConversationState();
            store.conversations.put(key, state);
        }
        return state;
    }

    private static synchronized Message newMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                                   Message.MessageDirection direction, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageId(nextMessageId++);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(direction);
        // strictly increasing, so the order of the list follows the order of the messages
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        message.setSentTime(lastTime);
        message.setReceivedTime(lastTime);
        return message;
    }

    private static boolean isPersisted(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0;
    }

    // ---- callbacks, on the main thread ----

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private <T> void success(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    private void error(ResultCallback<?> callback, ErrorCode code) {
        if (callback != null) {
            post(() -> callback.onError(code));
        }
    }
}
