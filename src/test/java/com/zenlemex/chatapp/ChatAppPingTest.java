package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

/**
 * The Application pings its server at start; when it can't be reached three times, 3 s apart,
 * the app moves to the backup domain. Its graphics mode keeps other tests' Applications from pinging
 * into the same settings meanwhile; ScreenWalkTest shares that sandbox, so the settings that an
 * earlier test there read are read again before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatAppPingTest {
    private static String main;
    private static String backup;

    private static String closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void unreachableServer() throws Exception {
        main = closedPort();
        backup = closedPort();
        System.setProperty(Consts.SERVER_SETTING, "http://" + main);
        System.setProperty(Consts.BACKUP_SERVER_SETTING, "http://" + backup);
        Method readSetting = Consts.class.getDeclaredMethod("readSetting");
        readSetting.setAccessible(true);
        readSetting.invoke(null);
        Field prefs = AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @AfterClass
    public static void clear() {
        System.clearProperty(Consts.SERVER_SETTING);
        System.clearProperty(Consts.BACKUP_SERVER_SETTING);
    }

    @Test
    public void unreachableServerMovesTheAppToTheBackupDomain() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChatApp);
        long start = System.currentTimeMillis();
        while (!backup.equals(AppPrefs.getInstance().targetIp) && System.currentTimeMillis() - start < 20_000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(backup, AppPrefs.getInstance().targetIp);
        assertTrue("two retries 3 s apart come first", System.currentTimeMillis() - start >= 4_500);
        assertEquals("http://" + backup, Consts.BASE_URL_SERVER);
        assertEquals(backup, RuntimeEnvironment.getApplication().getSharedPreferences("cfg", 0).getString("targetIP", null));
    }
}
