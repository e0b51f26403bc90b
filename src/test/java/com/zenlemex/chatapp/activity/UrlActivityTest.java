package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.fourwy.mlynf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.util.ToastUtils;

/** Job K7: the in-app web page loads its url with the app's bridge; the page's title and bridge calls reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {

    @Test
    public void thePageLoadsAndItsBridgeSetsTheMenuAndCloses() throws Exception {
        UrlActivity activity = startPage("http://127.0.0.1:9/dist/task.html");
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:9/dist/task.html?version="));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Tasks");
        assertEquals("Tasks", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        Object bridge = shadowOf(web).getJavascriptInterface("gBridge");
        call(bridge, "changeMenuButton", "Rules", "http://127.0.0.1:9/rules.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rules", ((TextView) activity.findViewById(R.id.tvRightText)).getText().toString());
        activity.findViewById(R.id.rlRightText).performClick();
        assertEquals("http://127.0.0.1:9/rules.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));

        call(bridge, "goBack");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Starts the web screen on a url as the program does, through UrlActivity.start. */
    static UrlActivity startPage(String url) {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        UrlActivity.start(app, url);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UrlActivity.class, started).setup().get();
    }

    /** Calls a bridge method as the page's script would. */
    static Object call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }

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
