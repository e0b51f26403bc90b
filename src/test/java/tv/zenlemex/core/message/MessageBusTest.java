/*
 * Exercises the MessageBus singleton: typed listeners subscribed per event name and owner, plain
 * listeners registered for an array of event names, posting of MessageSource objects, and removal
 * by owner or by name and listener. Every delivery is recorded as a string in a list, so the
 * assertions show both which listener fired and what it was given. tearDown clears the bus because
 * it is shared across tests and listeners would otherwise carry over.
 */
package tv.zenlemex.core.message;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBusTest {

    public static class CallMessage {
        public String cmd;
        public String errno;
    }

    private final List<String> received = new ArrayList<>();

    @After
    public void tearDown() {
        MessageBus.getInstance().clear();
    }

    /**
     * The recorded string is listener name, cmd and errno, so one entry shows who received which
     * payload.
     */
    private TypedMessageListener<CallMessage> listener(String name) {
        return new TypedMessageListener<CallMessage>(CallMessage.class) {
            @Override
            public void onMessage(MessageSource source, CallMessage message) {
                received.add(name + ":" + message.cmd + ":" + message.errno);
            }
        };
    }

    @Test
    public void deliversToListenersOfTheCmdOnlyUntilOwnerUnregisters() {
        Object owner = new Object();
        MessageBus bus = MessageBus.getInstance();
        bus.subscribe(listener("call"), "onRequestCall", owner);
        bus.subscribe(listener("stop"), "onStopCall", owner);

        // Only the call listener matches onRequestCall; after unregister(owner) removes both
        // listeners, the second post reaches no one, which leaves one entry with errno 0.
        bus.post(new MessageSource("onRequestCall", "{\"cmd\":\"onRequestCall\",\"errno\":\"0\"}", null));
        bus.unregister(owner);
        bus.post(new MessageSource("onRequestCall", "{\"cmd\":\"onRequestCall\",\"errno\":\"1\"}", null));

        assertEquals(1, received.size());
        assertEquals("call:onRequestCall:0", received.get(0));
    }

    @Test
    public void typedListenerUsesPayloadOfItsTypeAndPlainListenerSeesSource() {
        CallMessage payload = new CallMessage();
        payload.cmd = "onChatMatch";
        payload.errno = "101";
        List<String> plain = new ArrayList<>();
        // A plain listener gets the MessageSource itself, with its event name and raw JSON.
        MessageListener raw = source -> plain.add(source.eventName + "|" + source.rawJson);
        MessageBus.getInstance().register(new String[]{"onChatMatch"}, raw);
        MessageBus.getInstance().subscribe(listener("typed"), "onChatMatch", this);

        // Posting through getDefault reaches listeners added through getInstance, so the two
        // return one bus.
        MessageBus.getDefault().post(new MessageSource("onChatMatch", "{}", payload));
        MessageBus.getInstance().unregister("onChatMatch", raw);
        MessageBus.getInstance().post(new MessageSource("onChatMatch", "{}", payload));

        // The plain listener sees only the first post, since it was unregistered before the
        // second.
        assertEquals(1, plain.size());
        assertEquals("onChatMatch|{}", plain.get(0));
        // The typed listener gets errno 101 from the payload object, which the raw "{}" does not
        // carry.
        assertEquals("typed:onChatMatch:101", received.get(0));
    }
}
