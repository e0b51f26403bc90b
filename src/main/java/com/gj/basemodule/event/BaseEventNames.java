package com.gj.basemodule.event;

import com.gj.basemodule.model.Result;

/**
 * Base of the push message handlers: a message with errno "0" is posted on the message bus under
 * its cmd, any other as an error.
 */
public abstract class BaseEventNames extends BaseResultHandler {

    public void handleResult(Result result, String json) {
        if (result == null) {
            return;
        }
        if ("0".equals(result.errno)) {
            postResult(result, json);
        } else {
            postError(result, json);
        }
    }
}
