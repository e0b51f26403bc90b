/*
 * Exercises the app-wide Room database through two DAOs: user info rows keyed by uid, and room
 * mentions queried per room and user. Every DAO call goes through onWorker on one background
 * thread. The database is closed before and after each test, so every test works against a handle
 * obtained for its own Application.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.ChatMessageDao;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.ChatMessageEntity;
import com.gj.basemodule.db.model.IMUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.ToastUtils;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * A single thread, so DAO calls run in the order they are submitted.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    /** An earlier test class may have left the app-wide database open on its own app's files. */
    @Before
    public void setUp() {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        AppDatabase.getInstance().closeDb();
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance().closeDb();
        // shutdownNow also interrupts a task that is still running after a failed assertion.
        io.shutdownNow();
    }

    /** Room refuses the main thread, as in the app; the DAO runs on a worker. */
    private <T> T onWorker(Callable<T> call) throws Exception {
        // Waits at most ten seconds, and a timeout throws. An exception inside the call surfaces
        // as an ExecutionException that fails the test.
        return io.submit(call).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void storesAndReadsBackAUserInfo() throws Exception {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        IMUserInfoDao dao = AppDatabase.getInstance().imUserInfoDao();
        IMUserInfo user = new IMUserInfo();
        user.uid = "u1";
        user.nickname = "Bo";
        user.intimacy = 12;
        user.muted = true;

        // Insert, update and read share one task, so the read sees intimacy change from 12 to 30.
        IMUserInfo read = onWorker(() -> {
            dao.insertAll(user);
            dao.updateIntimacy("u1", 30, 1000L);
            return dao.getByUid("u1");
        });
        assertEquals("Bo", read.nickname);
        assertEquals(30, read.intimacy);
        assertEquals(true, read.muted);
        assertEquals(1, (int) onWorker(dao::count));

        IMUserInfo again = new IMUserInfo();
        again.uid = "u1";
        again.nickname = "Bob";
        onWorker(() -> {
            dao.insertAll(again);
            return null;
        });
        assertEquals("the uid is unique: a second insert replaces the row", 1, (int) onWorker(dao::count));
        assertEquals("Bob", onWorker(() -> dao.getByUid("u1")).nickname);
        // An unknown uid gives null, not an exception.
        assertNull(onWorker(() -> dao.getByUid("nobody")));
    }

    /**
     * Builds a mention row from only the four fields the test varies.
     */
    private static ChatMessageEntity mention(String room, String uid, String messageId, int sentTime) {
        ChatMessageEntity entity = new ChatMessageEntity();
        entity.targetId = room;
        entity.uid = uid;
        entity.messageId = messageId;
        entity.sentTime = sentTime;
        return entity;
    }

    @Test
    public void roomMentionsAreReadNewestFirstAndDeletedByMessageOrByUser() throws Exception {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        ChatMessageDao dao = AppDatabase.getInstance().chatMessageDao();
        // Puts three mentions in r1, two for me at times 100 and 200 and one for other, plus one
        // for me in r2. This lets the later deletes show what they leave alone.
        onWorker(() -> {
            dao.insert(mention("r1", "me", "11", 100));
            dao.insert(mention("r1", "me", "12", 200));
            dao.insert(mention("r1", "other", "13", 300));
            dao.insert(mention("r2", "me", "14", 400));
            return null;
        });
        java.util.List<ChatMessageEntity> mine = onWorker(() -> dao.queryMessages("r1", "me"));
        assertEquals(2, mine.size());
        // Newest first: sent time 200 (message 12) comes before sent time 100 (message 11).
        assertEquals("12", mine.get(0).messageId);
        assertEquals("11", mine.get(1).messageId);

        onWorker(() -> {
            // Here the second argument is a message id. Below, the same two-argument delete is
            // given a user id and clears every mention of that user in the room.
            dao.delete("r1", "12");
            return null;
        });
        assertEquals("11", onWorker(() -> dao.queryMessages("r1", "me")).get(0).messageId);
        onWorker(() -> {
            dao.delete("r1", "me");
            return null;
        });
        assertEquals(0, onWorker(() -> dao.queryMessages("r1", "me")).size());
        assertEquals("another user's mention stays", 1, onWorker(() -> dao.queryMessages("r1", "other")).size());
        assertEquals("another room stays", 1, onWorker(() -> dao.queryMessages("r2", "me")).size());
    }
}
