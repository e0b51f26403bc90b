package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.google.gson.Gson;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.PickupListPresenterTest;
import com.zenlemex.chatapp.match.contract.MatchContract;
import com.zenlemex.chatapp.match.model.MatchCardModel;
import com.zenlemex.chatapp.match.presenter.MatchCardPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** B3: swiping a match card to the right sends the like for that user. */
@RunWith(RobolectricTestRunner.class)
public class MatchCardPresenterTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** The card deck as the presenter sees it. */
    private static class Deck implements MatchContract.View2 {
        final BaseMFragmentActivity host;

        Deck(BaseMFragmentActivity host) {
            this.host = host;
        }

        @Override public BaseMFragmentActivity getHostActivity() { return host; }
        @Override public LifecycleOwner getLifecycleOwner() { return host; }
        @Override public void showUserList(List<MatchCardModel> list) { }
        @Override public void likeUser(MatchCardModel matchCardModel) { }
        @Override public void hideRefresh() { }
    }

    @Test
    public void swipeRightPostsTheLike() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"loveNum\":0,\"list\":[]}}"));
        Deck deck = new Deck(Robolectric.buildActivity(PickupListPresenterTest.Host.class).setup().get());
        MatchContract.Presenter presenter = new MatchCardPresenter(deck);
        MatchCardModel card = new Gson().fromJson("{\"uid\":\"77\",\"nickname\":\"Mia\",\"headPic\":\"\"}", MatchCardModel.class);

        presenter.likeUser(card);

        RecordedRequest request = local.server.takeRequest(5, TimeUnit.SECONDS);
        String sent = URLDecoder.decode(request.getPath() + "&" + request.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.startsWith("/mf/match/love"));
        assertTrue(sent, sent.contains("toUid=77") && sent.contains("isLove=1"));
    }
}
