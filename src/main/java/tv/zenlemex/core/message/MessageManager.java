/*
 * Contract for adding and removing one listener across a set of cmds at once.
 */
package tv.zenlemex.core.message;

/**
 * 一组 cmd 的监听管理
 */
public interface MessageManager {

    /**
     * Returns the shared MessageBus, which must implement this interface for the line to compile.
     */
    static MessageManager getInstance() {
        return MessageBus.getInstance();
    }

    /**
     * Each cmd in the array gets the same listener.
     */
    void addListener(String[] cmds, MessageListener listener);

    void removeListener(String[] cmds, MessageListener listener);

    void register(String[] cmds, MessageListener listener);

    void unregister(String[] cmds, MessageListener listener);

    void clear();
}
