/*
 * Tests the barrage dispatcher with two lanes, a plain one and a broadcast one, fed lines built
 * from JSON messages of btype 0. Each added line goes to the first free lane in the order the
 * lanes were added. When both are busy, the line is queued and counted by pending(). Advancing the
 * main looper's clock frees the first lane, which then takes the queued line and keeps its JSON as
 * the view tag.
 */
package com.lormedex.calridex.danmu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The room's barrage: a line waits until a lane is free, and a lane keeps the line's data for a tap. */
@RunWith(RobolectricTestRunner.class)
public class DanmuBaseTest {

    /**
     * Builds one message from a type, a nickname and a text; the asserts show the lane text joins
     * nickname and text with a full-width colon.
     */
    private static DanmuBase.DanmuMessage line(String nickname, String msg) throws Exception {
        return new DanmuBase.DanmuMessage(new JSONObject().put("btype", 0).put("nickname", nickname).put("msg", msg));
    }

    @Test
    public void aLineWaitsForTheFirstFreeLane() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DanmuBase.DanmakuChannel laneA = new DanmuBase.DanmakuChannel(context);
        DanmuBase.DanmakuChannel laneB = new DanmuBase.BroadcastDanmakuChannel(context);
        DanmuBase.DanmakuDispatcher dispatcher = new DanmuBase.DanmakuDispatcher();
        dispatcher.addChannel(laneA);
        dispatcher.addChannel(laneB);

        dispatcher.addDanmu(line("Ann", "hi"));
        dispatcher.addDanmu(line("Bob", "yo"));
        // Both lanes now hold a line, so this third one must wait, giving a pending count of 1.
        dispatcher.addDanmu(line("Cy", "hey"));

        assertEquals("Ann：hi", laneA.getText().toString());
        assertEquals("Bob：yo", laneB.getText().toString());
        assertEquals(1, dispatcher.pending());

        // Seven seconds of looper time let the first lane finish its line and take the waiting
        // one, emptying the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertEquals(0, dispatcher.pending());
        assertEquals("Cy：hey", laneA.getText().toString());
        assertEquals("Cy", ((JSONObject) laneA.getTag()).optString("nickname"));
    }
}
