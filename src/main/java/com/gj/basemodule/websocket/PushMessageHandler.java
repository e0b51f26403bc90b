/*
 * Parses each pushed JSON message into a Result and routes it to the inherited handleResult. The
 * exception is an errno of "-100": that code is returned to the caller and the message is not
 * dispatched. In every other case processMessage returns an empty string.
 */
package com.gj.basemodule.websocket;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.service.PushEventNames;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;

public class PushMessageHandler extends PushEventNames {
    private final static String TAG = "com.gj.basemodule.websocket.a";

    /**
     * 处理消息内容
     */
    public String processMessage(String message) {
        Result result = GsonHelper.getInstance().fromJson(message, Result.class);
        if("-100".equals(result.errno)){
            return result.errno;
        }
        dispatchMessage(message);
        return "";
    }

    /**
     * 分发消息事件
     */
    @Override
    public void dispatchMessage(String msg) {
        Logger.info(TAG,"mGPushWSHandler -- dispatchMessage ---- msg : "+msg);
        // Parses the text again because dispatchMessage can also be called directly, without going
        // through processMessage.
        Result result = GsonHelper.getInstance().fromJson(msg, Result.class);
        handleResult(result,msg);
    }
}
