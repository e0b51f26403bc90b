/*
 * The parse helpers turn a JSON string into typed result beans, and the post methods publish
 * results on the default bus; dispatchMessage is left to subclasses. Normal results are keyed by
 * their cmd, errors by EventNames.ERROR.
 */
package com.gj.basemodule.event;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageDispatcher;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.GsonHelper;

/**
 * 直播间消息基类
 */
public abstract class BaseResultHandler {

    public MessageDispatcher messageBus;

    public BaseResultHandler() {
        messageBus = MessageBus.getDefault();
    }

    public void postResult(Result result, String jsonMsg) {
        // Subscribers are matched on result.cmd, and the raw JSON travels with the parsed object.
        messageBus.post(new MessageSource(result.cmd, jsonMsg, result));
    }

    public void postError(Result result, String jsonMsg) {
        messageBus.post(new MessageSource(EventNames.ERROR, jsonMsg, result));
    }

    public <T> void postResultBean(ResultBean<T> resultBean, String jsonMsg) {
        messageBus.post(new MessageSource(resultBean.cmd, jsonMsg, resultBean));
    }

    public abstract void dispatchMessage(String result);

    public <T> ResultBean<T> parseResultBean(Class<T> clazz, String jsonMsg) {
        // Building ResultBean<clazz> at runtime keeps the type that erasure drops, so with
        // User.class Gson fills the generic part as User rather than as default maps.
        Type resultBeanType = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return GsonHelper.getInstance().fromJson(jsonMsg, resultBeanType);
    }

    public <T> ResultListBean<T> parseResultListBean(Class<T> clazz, String jsonMsg) {
        Type resultBeanType = TypeToken.getParameterized(ResultListBean.class, clazz).getType();
        return GsonHelper.getInstance().fromJson(jsonMsg, resultBeanType);
    }
}
