/*
 * Parses each text frame as a plain Result for errno, msg and cmd. A frame with cmd
 * onFirstSendFlower is parsed a second time as a ResultBean typed with OnSendFirstFlowerBean, to
 * reach its data. Errno "0" with any other cmd is ignored, while any other errno goes to onResult
 * with the raw frame. Close and failure both end in onClose.
 */
package com.lormedex.calridex.websocket.live;

import android.text.TextUtils;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;

import com.google.gson.reflect.TypeToken;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.util.GsonHelper;

/**
 * The room's flower socket listener: reads each frame's errno and cmd and calls the
 * {@link LiveSocketCallback} for it.
 */
public class LiveSocketSender extends WebSocketListener {
    private final LiveSocketCallback callback;

    public LiveSocketSender(LiveSocketCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        callback.onOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Result result = GsonHelper.getInstance().fromJson(text, Result.class);
        // Comparing against the literal keeps a null errno from throwing, and null falls into the
        // else branch.
        if ("0".equals(result.errno)) {
            if ("onSendFlower".equals(result.cmd)) {
                callback.onSendFlower();
            } else if ("onFirstSendFlower".equals(result.cmd)) {
                ResultBean<OnSendFirstFlowerBean> bean = GsonHelper.getInstance().fromJson(text,
                        TypeToken.getParameterized(ResultBean.class, OnSendFirstFlowerBean.class).getType());
                callback.onFirstFlower(bean.data);
            }
        } else {
            callback.onResult(result.errno, result.msg, result.cmd, text);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        callback.onClose(code, reason, 0);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // 1006: abnormal closure (RFC 6455), the connection dropped without a close frame
        callback.onClose(1006, t.getMessage(), 0);
    }
}
