// Stand-in for the RongCloud IM SDK (io.rong.message), which no registry here serves: the hook that
// runs over a received content of its @MessageTag type before the message is delivered.
package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class MessageHandler<T extends MessageContent> {

    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing here. In RongCloud this class and both hooks are abstract.
     */
    public void decodeMessage(Message message, T content) {
    }

    public void encodeMessage(Message message) {
    }
}
