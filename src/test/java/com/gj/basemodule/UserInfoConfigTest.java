/*
 * Round-trips the user info singleton through its stored preferences. It applies updates from a
 * server copy, a flag and a string map, then calls init again to reload them as at a start. Logout
 * followed by init must clear the id and restore the first-visit flag, and a server refresh must
 * not overwrite local counters.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoConfigTest {

    @Test
    public void userInfoSurvivesARestartAndLogoutForgetsIt() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoConfig.getInstance().init(context);
        UserInfoConfig fromServer = new UserInfoConfig();
        fromServer.id = "1001";
        fromServer.nickname = "Ann";
        // sex 2 is the value for which isFemale reports true below.
        fromServer.sex = 2;
        UserInfoConfig.getInstance().updateFromInfo(fromServer);
        UserInfoConfig.getInstance().updateIsFirstInMakeFriend(false);
        Map<String, String> edits = new HashMap<>();
        edits.put("birthday", "2000-01-01");
        // Map values are strings, yet the restored vipLevel is the int 3.
        edits.put("vipLevel", "3");
        UserInfoConfig.getInstance().updateFromMap(edits);

        UserInfoConfig.getInstance().init(context); // read back from the preferences, as at a start
        UserInfoConfig restored = UserInfoConfig.getInstance();
        assertEquals("1001", restored.id);
        assertEquals("Ann", restored.nickname);
        assertTrue(restored.isFemale());
        assertEquals(3, restored.vipLevel);
        assertEquals("2000-01-01", restored.birthday);
        assertFalse(restored.isFirstInMakeFriend);

        UserInfoConfig.logout();
        // Reads back after logout, so the asserts check what was stored rather than only what is
        // in memory.
        UserInfoConfig.getInstance().init(context);
        assertNull(UserInfoConfig.getInstance().id);
        assertTrue(UserInfoConfig.getInstance().isFirstInMakeFriend);
    }

    @Test
    public void serverRefreshKeepsTheLocalFlags() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoConfig.getInstance().init(context);
        // Set before the refresh. The server copy leaves enterAppCount at its default, yet the
        // asserted count stays 5.
        UserInfoConfig.getInstance().updateEnterAppCount(5);
        UserInfoConfig fromServer = new UserInfoConfig();
        fromServer.id = "7";
        UserInfoConfig.getInstance().updateFromInfo(fromServer);
        assertEquals(5, UserInfoConfig.getInstance().enterAppCount);
        assertEquals("7", UserInfoConfig.getInstance().id);
    }
}
