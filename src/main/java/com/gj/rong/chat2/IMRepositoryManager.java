/*
 * Searches a conversation's stored history, one page at a time through RongIMClient, for a message
 * whose CustomerMessage content names a given user id, and hands that message to a
 * HistoryCallback. A single instance is created eagerly and reached through getInstance.
 * findCustomerMessage asks the client for a page starting at a message id, and the anonymous
 * ResultCallback scans that page. When nothing in the page matches, it calls findCustomerMessage
 * again from the page's first message id with the count raised by 100. The callback receives null
 * on an SDK error or on an empty page.
 */
package com.gj.rong.chat2;

import com.gj.rong.message.CustomerMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class IMRepositoryManager {

    private static final String logTag = "IMRepositoryManager";

    /**
     * Built when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final IMRepositoryManager INSTANCE = new IMRepositoryManager();

    private IMRepositoryManager() {
    }

    public static IMRepositoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * The conversation supplies the type and target for the query, while targetId is only compared
     * against CustomerMessage.getUser().id. The result arrives later through callback, never as a
     * return value.
     */
    public void findCustomerMessage(Conversation conversation, int startMessageId, String targetId, int count, HistoryCallback callback) {

        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType()
                , conversation.getTargetId()
                , startMessageId
                , count
                , new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        handleHistory(messageList);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        callback.onResult(null);
                    }

                    // Messages with other content types, or a CustomerMessage with no user, are
                    // skipped without ending the search.
                    public void handleHistory(List<Message> messageList) {
                        if (messageList == null || messageList.size() == 0) {
                            callback.onResult(null);
                        } else {
                            // Walks the page from its start (newest) to its end and stops at the
                            // first match, so the newest hit wins.
                            for (int i = 0; i < messageList.size(); i++) {
                                MessageContent content = messageList.get(i).getContent();
                                if (content instanceof CustomerMessage) {
                                    CustomerMessage customerMessage = (CustomerMessage) content;
                                    if (customerMessage.getUser() != null) {
                                        if (targetId.equals(customerMessage.getUser().id) && callback != null) {
                                            callback.onResult(messageList.get(i));
                                            return;
                                        }
                                    }
                                }
                            }
                            // Nothing matched in this page: query again with a larger count
                            findCustomerMessage(conversation, messageList.get(0).getMessageId(), targetId, count + 100, callback);
                        }
                    }
                });
    }

    /**
     * Receives the matching Message, or null when the SDK reports an error or a page comes back
     * empty.
     */
    public interface HistoryCallback {
        void onResult(Message message);
    }

}
