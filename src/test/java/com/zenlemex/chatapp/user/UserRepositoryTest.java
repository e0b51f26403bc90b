/*
 * Reads auto-pickup settings through UserRepository from one queued answer. It checks that
 * authStatus, audioIsSet and textIsSet come through as 1, 0 and 1, and that the request went to
 * /mf/greet/settings.
 */
package com.zenlemex.chatapp.user;

import static com.lormedex.calridex.LocalServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.user.model.AutoPickupSettingResponse;

import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Auto-pickup settings through UserRepository against a stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void autoPickupSettingsAreRead() throws Exception {
        // ok wraps this data as the rule's success answer.
        local.server.enqueue(ok("{\"authStatus\":1,\"audioIsSet\":0,\"textIsSet\":1}"));
        AutoPickupSettingResponse settings = UserRepository.getInstance().fetchAutoPickupSetting().blockingFirst();
        assertEquals(1, settings.getAuthStatus());
        assertEquals(0, settings.getAudioIsSet());
        assertEquals(1, settings.getTextIsSet());
        // The request is taken after the call returned, so it has already reached the server.
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/greet/settings"));
    }
}
