/*
 * Listener base that hands subclasses a typed message, converting the payload only when it is not
 * already the target class.
 */
package tv.zenlemex.core.message;

import tv.zenlemex.core.util.GsonHelper;

/**
 * 把消息转换为 T 后回调：payload 已是 T 时直接使用，否则由消息的 JSON 解析
 */
public abstract class TypedMessageListener<T> implements MessageListener {

    private final Class<T> clazz;

    public TypedMessageListener(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onMessage(MessageSource source) {
        // A payload that is already a T is cast directly. Any other payload, including null, is
        // ignored and the JSON text is parsed into clazz instead.
        T message = clazz.isInstance(source.payload) ? clazz.cast(source.payload)
                : GsonHelper.getInstance().fromJson(source.json, clazz);
        onMessage(source, message);
    }

    public abstract void onMessage(MessageSource source, T message);
}
