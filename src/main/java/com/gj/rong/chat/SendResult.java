/*
 * Mutable holder for one outcome of a private message send, as posted to MessageBus. On success
 * customExtra is set and apiException is null; on an API failure it is the reverse, while
 * targetId, content and message are carried as passed in.
 */
package com.gj.rong.chat;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.Message;

import tv.zenlemex.core.network.exception.ApiException;

public class SendResult {

    /**
     * May be null even on success, because the server result passed to onNext is stored unchanged.
     */
    private CustomExtra customExtra;
    /**
     * Non-null only for API failures; network failures create no SendResult at all.
     */
    private ApiException apiException;
    private String targetId;
    private String content;
    private Message message;

    public SendResult(CustomExtra customExtra, ApiException apiException, String targetId, String content,Message message) {
        this.customExtra = customExtra;
        this.apiException = apiException;
        this.targetId = targetId;
        this.content = content;
        this.message = message;
    }
    public CustomExtra getCustomExtra() {
        return customExtra;
    }

    public void setCustomExtra(CustomExtra customExtra) {
        this.customExtra = customExtra;
    }

    public ApiException getApiException() {
        return apiException;
    }

    public void setApiException(ApiException apiException) {
        this.apiException = apiException;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
