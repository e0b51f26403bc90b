/*
 * Contract for registering message listeners by cmd and removing them by owner.
 */
package tv.zenlemex.core.message;

/**
 * 按 cmd 注册监听，按 owner 注销
 */
public interface MessageCenter {

    void register(MessageListener listener, String cmd, Object owner);

    /**
     * Registers all listeners belonging to owner, so one owner-level unregister can remove them
     * together.
     */
    void register(Object owner);

    void unregister(Object owner);
}
