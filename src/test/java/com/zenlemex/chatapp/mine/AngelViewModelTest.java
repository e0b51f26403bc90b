package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;

/** F10 my guardians: pages of the angel list, the first replacing and the next appending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AngelViewModelTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void secondPageIsAppendedToTheFirst() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{},{}]}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"total\":3,\"list\":[{}]}}"));
        AngelViewModel model = new AngelViewModel();

        model.loadAngels(1, 0);
        model.loadAngels(1, 1);

        assertEquals(3, model.getBeOthersAngelsLiveData().getValue().size());
        assertEquals(3, model.getPageStateLiveData().getValue().getSize());
        String first = local.server.takeRequest().getBody().readUtf8();
        assertEquals("/mf/user/angelList", local.server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(first, first.contains("type=1") && first.contains("page=0"));
    }
}
