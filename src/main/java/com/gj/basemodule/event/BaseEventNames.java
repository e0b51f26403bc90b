/*
 * Only a null result is dropped; every other result, error or not, reaches postResult together
 * with its raw json.
 */
package com.gj.basemodule.event;

import com.gj.basemodule.model.Result;

/**
 * Base of the push message handlers: each message is posted on the message bus under its cmd,
 * whatever its errno; the listeners of that cmd read the errno themselves.
 */
public abstract class BaseEventNames extends BaseResultHandler {

    public void handleResult(Result result, String json) {
        if (result == null) {
            return;
        }
        postResult(result, json);
    }
}
