/*
 * Drives UrlActivity under Robolectric: each test starts it the way the app does, then acts on the
 * shadowed WebView by firing the page's title callback or calling the "gBridge" JavaScript
 * interface through reflection. Every controller built through open is recorded in opened, so the
 * After hook can take each screen down. LocalServerRule answers the network calls the bridge
 * makes. The tests check the loaded url, the title and menu text, started intents, toasts, and the
 * javascript: url the activity loads back into the page. The last test reaches the same screen
 * from UserFragment's income entry.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.WebConstants;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.mine.UserFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.zenlemex.core.util.ToastUtils;

/** The in-app web page loads its url with the app's bridge; the page's title and bridge calls reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {

    /**
     * Serves the bodies registered with answer and records requests for takeRequestTo; JUnit gives
     * each test a fresh rule.
     */
    @Rule
    public final LocalServerRule rule = new LocalServerRule();
    /**
     * Controllers of every screen a test opened; only open adds to it, and closeScreens walks it
     * after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The pages' fragments listen to the app-wide pay results until their screen is destroyed. */
    @After
    public void closeScreens() {
        // Pause, stop and destroy run in that order so each screen goes through its full teardown
        // before the next test; without this, listeners from earlier tests would stay registered.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void thePageLoadsAndItsBridgeSetsTheMenuAndCloses() throws Exception {
        // startPage goes through UrlActivity.start and builds the activity from the intent that
        // call started, so the extras are the ones the program itself sets.
        UrlActivity activity = startPage("http://127.0.0.1:9/dist/task.html");
        WebView web = findWebView(activity.getWindow().getDecorView());
        // Only the prefix is compared because the activity appends a version query parameter whose
        // value the test doesn't fix.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:9/dist/task.html?version="));

        // Calling the chrome client's callback directly plays the page reporting its title, which
        // the activity copies into tvTitle.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Tasks");
        assertEquals("Tasks", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // The shadow returns the object the activity registered under the name the page script
        // uses.
        Object bridge = shadowOf(web).getJavascriptInterface("gBridge");
        call(bridge, "changeMenuButton", "Rules", "http://127.0.0.1:9/rules.html");
        // Idling the main looper runs any work the bridge call posted before the menu text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rules", ((TextView) activity.findViewById(R.id.tvRightText)).getText().toString());
        // The click goes to the rlRightText container, not the text view; the started intent
        // carries the url under extra_url.
        activity.findViewById(R.id.rlRightText).performClick();
        assertEquals("http://127.0.0.1:9/rules.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));

        // goBack takes no arguments, so call looks up the method with an empty parameter list.
        call(bridge, "goBack");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The page's share data and share call open the share dialog, whose WeChat button shares through the share service. */
    @Test
    public void thePageSharesToWeChatThroughTheShareDialog() throws Exception {
        UrlActivity activity = startPage("http://127.0.0.1:9/dist/invite.html");
        // A package with this name is installed in the shadow package manager so the share
        // dialog's button finds the target app present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        Object bridge = shadowOf(findWebView(activity.getWindow().getDecorView())).getJavascriptInterface("gBridge");

        // setShareData runs before onShare, which opens the dialog with the data stored here.
        call(bridge, "setShareData", "{\"title\":\"Join\",\"link\":\"http://127.0.0.1:9/invite?u=7\"}");
        call(bridge, "onShare");
        shadowOf(Looper.getMainLooper()).idle();
        // If onShare had not shown the dialog, the lookup would return null and the click on the
        // next line would throw.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("SocialShareDialog");
        dialog.requireView().findViewById(R.id.tvWechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The test takes the cancel-share toast as its proof that the dialog's button reached the
        // share service.
        assertEquals(activity.getString(R.string.cancel_share), ShadowToast.getTextOfLatestToast());
    }

    /** A game page pays with coins through the bridge; the server's answer goes back to the page. */
    @Test
    public void aGamePaysWithCoinsThroughTheBridge() throws Exception {
        // Registered before the page starts, so the coin pay request gets this body back as its
        // data.
        rule.answer("/recharge/coinPay", "{\"coin\":\"90\"}");
        UrlActivity activity = startPage("http://127.0.0.1:9/dist/game.html");
        WebView web = findWebView(activity.getWindow().getDecorView());

        // The payment JSON goes in as a single string argument, as the page script would pass it.
        call(shadowOf(web).getJavascriptInterface("gBridge"), "gameCoinPay", "{\"gameId\":\"g7\",\"coin\":10}");
        shadowOf(Looper.getMainLooper()).idle();

        String body = rule.takeRequestTo("/recharge/coinPay").getBody().readUtf8();
        // The body has to name the game id and contain coinPay; the assertion message shows the
        // whole body on failure.
        assertTrue(body, body.contains("g7") && body.contains("coinPay"));
        // The activity wraps the server's data as code 0 with msg ok, and loads it into the page
        // as a javascript: url calling gameCoinPayResult, so it is the last url loaded.
        assertEquals("javascript:gameCoinPayResult({\"code\":0,\"msg\":\"ok\",\"data\":{\"coin\":\"90\"}})",
                shadowOf(web).getLastLoadedUrl());
    }

    /** The me tab's income entry opens the income page in the web screen. */
    @Test
    public void theMeTabsIncomeEntryOpensTheIncomePage() {
        // The me tab loads images, so the image loader is set up before the fragment is added.
        LocalServerRule.initImageLoader();
        // The fragment asks for the user's info; this answer gives the request an id and birthday
        // to bind.
        rule.answer("/mf/user/getMyInfoAlt", "{\"id\":\"7\",\"birthday\":\"2000-05-20\"}");
        // A bare FragmentActivity hosts the fragment, so the main screen isn't needed.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment fragment = new UserFragment();
        // commitNow adds the fragment synchronously, so its view exists before the looper is idled
        // for the info request.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.requireView().findViewById(R.id.group_income).performClick();
        // The income entry starts the web screen from the host; open builds it from that intent
        // and registers it for teardown.
        UrlActivity page = open(shadowOf(host).getNextStartedActivity());

        String loaded = shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded url has to begin with the full income url followed by an isMod parameter; the
        // value of isMod isn't checked.
        assertTrue(loaded, loaded.startsWith(WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT) + "?isMod="));
    }

    /** Starts the web screen on a url as the program does, through UrlActivity.start. */
    private UrlActivity startPage(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Toasts are read in these tests, so ToastUtils is given the application before any screen
        // opens.
        ToastUtils.init(app);
        UrlActivity.start(app, url);
        // The shadow records the intent instead of launching it, and open turns it into a running
        // activity.
        return open(shadowOf(app).getNextStartedActivity());
    }

    private UrlActivity open(Intent started) {
        ActivityController<UrlActivity> controller = Robolectric.buildActivity(UrlActivity.class, started);
        // The controller is registered before setup, so closeScreens reaches every screen opened.
        opened.add(controller);
        return controller.setup().get();
    }

    /** Calls a bridge method as the page's script would. */
    static Object call(Object bridge, String name, String... args) throws Exception {
        // Every argument is a String, so the method is looked up with that many String parameters;
        // a bridge method taking other types isn't found, and getMethod throws
        // NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method method = bridge.getClass().getMethod(name, types);
        // setAccessible lets the call go through even when the bridge's class isn't public.
        method.setAccessible(true);
        // The cast hands the strings over as the varargs array itself, not as one argument.
        return method.invoke(bridge, (Object[]) args);
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
