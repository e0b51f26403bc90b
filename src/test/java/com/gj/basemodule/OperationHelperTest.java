/*
 * Points the analytics server setting at the local mock server through a system property. It then
 * checks that one user event is sent there as a POST JSON body carrying the event name, type stat,
 * and the current and target user ids.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OperationHelperTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);

    @After
    public void tearDown() throws Exception {
        // Cleared so the property does not leak into later tests in the same JVM.
        System.clearProperty(Consts.STAT_SERVER_SETTING);
    }

    @Test
    public void anEventIsPostedToTheAnalyticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        System.setProperty(Consts.STAT_SERVER_SETTING, local.server.url("/").toString());
        // Called after the property is set, so the domains are worked out again from it.
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        UserInfoConfig.getInstance().init(app);
        // This id becomes c.uid in the sent body.
        UserInfoConfig.getInstance().id = "55";

        OperationHelper.build().onTargetUserEvent("ClickPersonalHomepage", "77");

        // Returns null after ten seconds if nothing arrived, which the next assert reports.
        RecordedRequest request = local.server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("the event was sent", request);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().startsWith(ApiUrls.userAction));
        // The body is read as UTF-8 JSON; the 77 passed as the target ends up as c.targetUid.
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("ClickPersonalHomepage", body.get("e").getAsString());
        assertEquals("stat", body.get("type").getAsString());
        assertEquals("55", body.getAsJsonObject("c").get("uid").getAsString());
        assertEquals("77", body.getAsJsonObject("c").get("targetUid").getAsString());
    }
}
