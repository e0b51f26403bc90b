/*
 * Subclasses implement only onMessage, and dispatchMessage routes the base handler's raw text into
 * it. The helpers are thin names over BaseResultHandler: parsing into a bean or a list bean, and
 * posting either a result or an error.
 */
package com.gj.basemodule.message;

import com.gj.basemodule.event.BaseResultHandler;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;

/**
 * Base of the room message dispatchers: each text that {@link #onMessage} receives is parsed and
 * posted on the message bus under its cmd, through {@link BaseResultHandler}.
 */
public abstract class BaseMessageDispatcher extends BaseResultHandler {

    public abstract void onMessage(String message);

    /**
     * Forwards the text unchanged, so onMessage receives exactly what the base handler passes in.
     */
    @Override
    public void dispatchMessage(String result) {
        onMessage(result);
    }

    public <T> ResultBean<T> parseData(Class<T> clazz, String json) {
        return parseResultBean(clazz, json);
    }

    public <T> ResultListBean<T> parseDataList(Class<T> clazz, String json) {
        return parseResultListBean(clazz, json);
    }

    /**
     * dispatchBean and dispatchResult make the same call to postResult; errors go through
     * dispatchError and postError instead.
     */
    public void dispatchBean(Result bean, String json) {
        postResult(bean, json);
    }

    public void dispatchResult(Result result, String json) {
        postResult(result, json);
    }

    public void dispatchError(Result result, String json) {
        postError(result, json);
    }
}
