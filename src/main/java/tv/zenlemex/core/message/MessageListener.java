/*
 * Callback for messages whose cmd the listener registered for.
 */
package tv.zenlemex.core.message;

/**
 * 接收注册的 cmd 的消息
 */
public interface MessageListener {

    void onMessage(MessageSource source);
}
