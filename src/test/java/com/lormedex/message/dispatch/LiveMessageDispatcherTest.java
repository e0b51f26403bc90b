/*
 * Feeds raw socket JSON strings to LiveMessageDispatcher and captures what reaches MessageBus
 * listeners. A cmd with errno 0 is posted under its own name with its data parsed, and errno 100
 * still goes under its cmd. Other errnos go to EventNames.ERROR carrying the Result, and -100
 * instead clears the login without posting. A cmd the dispatcher has no parse for is not posted,
 * even when it is listened for. The bus is a singleton, so tearDown clears its listeners after
 * each test.
 */
package com.lormedex.message.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.event.EventNames;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultListBean;
import com.lormedex.calridex.live.model.LiveBoxBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.ToastUtils;

/** The live socket's envelope rules: which event each errno and cmd lands in. */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageDispatcherTest {
    private final LiveMessageDispatcher dispatcher = new LiveMessageDispatcher();
    /**
     * Every MessageSource delivered, in delivery order, across all cmds registered through listen.
     */
    private final List<MessageSource> posted = new ArrayList<>();

    @After
    public void tearDown() {
        // Without clearing, listeners from this test would keep appending to a discarded
        // instance's list, and later tests would get extra deliveries.
        MessageBus.getInstance().clear();
    }

    private void listen(String... cmds) {
        // One listener serves all the given cmds; the cast makes the method reference a
        // MessageListener.
        MessageBus.getInstance().register(cmds, (MessageListener) posted::add);
    }

    @Test
    public void aListCmdCarriesItsListAndAnUnknownCmdIsDropped() {
        // onSomethingNew is listened for too, so its absence from posted shows the dispatcher
        // dropped it, not that nobody listened.
        listen("onNewBox", "onSomethingNew");

        dispatcher.onMessage("{\"cmd\":\"onNewBox\",\"errno\":\"0\",\"data\":[{},{}]}");
        dispatcher.onMessage("{\"cmd\":\"onSomethingNew\",\"errno\":\"0\",\"data\":{}}");

        assertEquals(1, posted.size());
        // A list cmd's payload is a ResultListBean whose items are parsed into LiveBoxBean; the
        // two empty objects give size 2.
        ResultListBean<?> boxes = (ResultListBean<?>) posted.get(0).payload;
        assertEquals(2, boxes.data.size());
        assertTrue(boxes.data.get(0) instanceof LiveBoxBean);
    }

    @Test
    public void errorsGoToTheErrorEventAndAnExpiredLoginLogsOut() {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        // Logged in first, so the last assertion shows that the -100 message is what logs out.
        AppPrefs.getInstance().setLoggedIn(true);
        listen(EventNames.ERROR, "onSendMsg", "onConnectStatus");

        dispatcher.onMessage("{\"cmd\":\"onSendMsg\",\"errno\":\"503\",\"msg\":\"banned\"}");
        dispatcher.onMessage("{\"cmd\":\"onConnectStatus\",\"errno\":\"100\",\"msg\":\"ok\"}");
        dispatcher.onMessage("{\"cmd\":\"onSendMsg\",\"errno\":\"-100\",\"msg\":\"expired\"}");

        // Three messages give two postings: 503 goes to ERROR with its msg, 100 goes to
        // onConnectStatus, and -100 reaches neither ERROR nor onSendMsg although both are
        // registered.
        assertEquals(2, posted.size());
        assertEquals(EventNames.ERROR, posted.get(0).type);
        assertEquals("banned", ((Result) posted.get(0).payload).msg);
        assertEquals("onConnectStatus", posted.get(1).type);
        assertFalse(AppPrefs.getInstance().isLoggedIn());
    }
}
