/*
 * Routes pushed messages to listeners registered under a cmd string, which is matched against
 * MessageSource.type. A single map from cmd to entries is guarded by the instance lock; post
 * copies the matching listeners under that lock and calls them outside it, on the main thread.
 * Each entry also records an owner, so unregister(Object) can drop everything that one owner
 * added. getInstance and getDefault return the same singleton, and the various register and add
 * names are aliases.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按 cmd 分发推送消息：{@link #post(MessageSource)} 把消息在主线程交给注册了该 cmd（{@link MessageSource#type}）的监听；
 * 监听随 owner 注册，{@link #unregister(Object)} 移除 owner 的全部监听
 */
public class MessageBus implements MessageDispatcher, MessageCenter, MessageManager {

    private static final MessageBus INSTANCE = new MessageBus();

    private static class Entry {
        final MessageListener listener;
        final Object owner;

        Entry(MessageListener listener, Object owner) {
            this.listener = listener;
            this.owner = owner;
        }
    }

    /**
     * Each list is created on the first register for its cmd and stays in the map, possibly empty,
     * after its entries are removed.
     */
    private final Map<String, List<Entry>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public static MessageBus getDefault() {
        return INSTANCE;
    }

    @Override
    public synchronized void register(MessageListener listener, String cmd, Object owner) {
        List<Entry> list = listeners.get(cmd);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(cmd, list);
        }
        // There is no duplicate check: registering the same listener twice under one cmd delivers
        // each message to it twice.
        list.add(new Entry(listener, owner));
    }

    public void subscribe(MessageListener listener, String cmd, Object owner) {
        register(listener, cmd, owner);
    }

    public void registerListener(MessageListener listener, String cmd, Object owner) {
        register(listener, cmd, owner);
    }

    public void addListener(MessageListener listener, String cmd, Object owner) {
        register(listener, cmd, owner);
    }

    /**
     * owner 的监听随 {@link #subscribe} 加入，这里不需要额外记录
     */
    @Override
    public void register(Object owner) {
    }

    @Override
    public synchronized void unregister(Object owner) {
        for (List<Entry> list : listeners.values()) {
            for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                // Also matches the listener, so a listener added through register(cmd, listener),
                // whose owner is the listener itself, can be removed by passing that listener.
                if (entry.owner == owner || entry.listener == owner) {
                    it.remove();
                }
            }
        }
    }

    public void register(String cmd, MessageListener listener) {
        register(listener, cmd, listener);
    }

    public synchronized void unregister(String cmd, MessageListener listener) {
        List<Entry> list = listeners.get(cmd);
        if (list != null) {
            for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
                // Removes every entry for this listener under this cmd only, whatever its owner.
                if (it.next().listener == listener) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void register(String[] cmds, MessageListener listener) {
        for (String cmd : cmds) {
            register(cmd, listener);
        }
    }

    @Override
    public void unregister(String[] cmds, MessageListener listener) {
        for (String cmd : cmds) {
            unregister(cmd, listener);
        }
    }

    @Override
    public void addListener(String[] cmds, MessageListener listener) {
        register(cmds, listener);
    }

    @Override
    public void removeListener(String[] cmds, MessageListener listener) {
        unregister(cmds, listener);
    }

    @Override
    public synchronized void clear() {
        listeners.clear();
    }

    @Override
    public void post(MessageSource source) {
        // Copying under the lock lets listeners register or unregister from onMessage without a
        // ConcurrentModificationException; a listener removed after the copy still receives this
        // message.
        final List<MessageListener> targets = new ArrayList<>();
        synchronized (this) {
            List<Entry> list = listeners.get(source.type);
            if (list != null) {
                for (Entry entry : list) {
                    targets.add(entry.listener);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        Runnable deliver = () -> {
            for (MessageListener listener : targets) {
                listener.onMessage(source);
            }
        };
        // On the main thread, delivery happens at once, before post returns; from any other thread
        // it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
