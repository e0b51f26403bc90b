package com.zenlemex.chatapp.presenter;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.contract.DivisionContract;
import com.zenlemex.chatapp.friends.PickupListPresenter;
import com.zenlemex.chatapp.friends.PickupListPresenterTest;
import com.zenlemex.chatapp.model.DivisionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** B7: the age range and verified-only choice saved on the filter page go with the next friends list request. */
@RunWith(RobolectricTestRunner.class)
public class DivisionPresenterTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** The filter page as its presenter sees it. */
    private static class FilterPage implements DivisionContract.DivisionView {
        final BaseMFragmentActivity host;

        FilterPage(BaseMFragmentActivity host) {
            this.host = host;
        }

        @Override public LifecycleOwner getLifecycleOwner() { return host; }
        @Override public void onDivisionChanged(DivisionModel from, DivisionModel to) { }
        @Override public void onDivisionSelected(int index, int sign) { }
    }

    @Test
    public void savedFilterGoesWithTheNextListRequest() throws Exception {
        UserInfoConfig.getInstance().id = "7";
        BaseMFragmentActivity host = Robolectric.buildActivity(PickupListPresenterTest.Host.class).setup().get();
        DivisionPresenter filter = new DivisionPresenter(new FilterPage(host));
        filter.showDivisionChange(20, 30);
        filter.updateButtons(true, false);

        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[]}"));
        new PickupListPresenter(new PickupListPresenterTest.ListView(host)).loadUserList(1, 2);

        RecordedRequest request = local.server.takeRequest(5, TimeUnit.SECONDS);
        String sent = URLDecoder.decode(request.getPath() + "&" + request.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.startsWith("/mf/business/list"));
        assertTrue(sent, sent.contains("type=1") && sent.contains("minAge=20") && sent.contains("maxAge=30"));
    }
}
