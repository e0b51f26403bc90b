/*
 * Contract for sending a MessageSource to the listeners registered for it.
 */
package tv.zenlemex.core.message;

/**
 * 发出消息
 */
public interface MessageDispatcher {

    void post(MessageSource source);
}
