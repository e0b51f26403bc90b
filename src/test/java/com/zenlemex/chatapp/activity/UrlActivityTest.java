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

/** K7: the in-app web page loads its url, and the page's bridge sets the title and closes it. */
@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {

    @Test
    public void thePageLoadsAndItsBridgeSetsTheTitleAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UrlActivity.start(app, "http://127.0.0.1:9/dist/task.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        UrlActivity activity = Robolectric.buildActivity(UrlActivity.class, started).setup().get();

        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals("http://127.0.0.1:9/dist/task.html", shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
        call(bridge, "setTitle", "Tasks");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tasks", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        call(bridge, "close");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Calls a bridge method as the page's script would. */
    private static void call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
    }

    private static WebView findWebView(android.view.View view) {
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
