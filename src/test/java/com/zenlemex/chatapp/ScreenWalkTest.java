/*
 * Walks the app's main screen under Robolectric with native drawing, using real touch events, and
 * checks every clickable control for size, placement and reachability. The test answers two server
 * calls, opens the main screen, touches each tab through `touch`, and runs `check` on each
 * resulting screen. It then follows the followers counter into whatever activity it starts and
 * checks that too. `check` gathers all views with `collect`, filters the listened-to ones and uses
 * `scrolled`, `reached` and `inside` to judge them. Problems accumulate in `faults`, which one
 * final assertion reports together.
 */
package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone of 360 by 740 dp, drawn with native graphics: behind the launcher's check the
 * signed-in user's main screen, each tab touched, then the me tab's followers counter touched. On every screen each
 * control that the code listens to (a shown view with an id and a click listener) must have a size, lie on the screen
 * (or in a list, pager or scroll that brings it there) and be the view that a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    /**
     * Kept in a field so close can take the main screen through its remaining lifecycle.
     */
    private ActivityController<ChatMainActivity> main;
    /**
     * Collected rather than asserted one at a time, so a single run lists every misplaced control.
     */
    private final List<String> faults = new ArrayList<>();

    @After
    public void close() {
        main.pause().stop().destroy(); // off the event buses, which outlive the test
        // Clears the logged-in flag on the shared AppPrefs instance, so a later test does not
        // start signed in.
        AppPrefs.getInstance().loggedIn = false;
    }

    private static void idle() throws InterruptedException {
        // Each of 20 rounds sleeps 20 ms of real time for background threads, then advances the
        // main looper 200 ms of its clock. That is 4 s in all, so delayed posts and short
        // animations have run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void everyControlOfTheTabsAndOfTheFollowersScreenIsReachedByATouch() throws Exception {
        // The two server answers the main screen needs: user 9's profile, and an empty reward
        // list.
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"9\",\"nickname\":\"Ann\",\"sex\":2,\"birthday\":\"2000-05-20\"}");
        local.answer("/mf/reward/rewards", "{\"list\":[]}");
        main = LocalServerRule.openMainScreen("9");
        idle();
        ViewGroup tabs = main.get().findViewById(R.id.main_tabs);
        for (int t = 0; t < tabs.getChildCount(); t++) {
            touch(main.get(), tabs.getChildAt(t));
            idle();
            // A tab whose touch leaves it unselected is recorded, but its screen is still checked.
            if (!tabs.getChildAt(t).isSelected()) faults.add("tab " + t + " is not selected by its touch");
            check(main.get(), "tab " + t);
        }

        touch(main.get(), main.get().findViewById(R.id.ll_followers)); // the me tab is the last one touched
        idle();
        // Robolectric records started activities instead of launching them, so null here means the
        // touch started nothing.
        Intent followers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (followers == null) {
            faults.add("tab " + (tabs.getChildCount() - 1) + ": the followers counter's touch opens nothing");
        } else {
            // The started screen is built from the class named in its intent, so the check follows
            // whatever the counter opens.
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                    Class.forName(followers.getComponent().getClassName()).asSubclass(Activity.class), followers).setup();
            idle();
            check(opened.get(), followers.getComponent().getShortClassName());
            opened.pause().stop().destroy();
        }

        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    /** A tap at the view's centre, through the window as the system delivers it. */
    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For a view at (40, 100) in the window with size 80 by 40, the tap lands at (80, 120).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // Down, then up 60 ms later at the same point, sent through the decor so every parent's
        // intercept and hit testing take part, unlike performClick.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void check(Activity activity, String screen) {
        View decor = activity.getWindow().getDecorView();
        // The decor's size stands for the window; getLocationInWindow measures from the same
        // origin.
        Rect window = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        List<View> views = new ArrayList<>();
        collect(decor, views);
        for (View v : views) {
            if (v.getId() == View.NO_ID || !v.isShown() || !v.hasOnClickListeners()) continue;
            String name = screen + ": " + v.getResources().getResourceEntryName(v.getId());
            int[] at = new int[2];
            v.getLocationInWindow(at);
            Rect place = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            if (place.isEmpty()) {
                faults.add(name + " is 0 px " + place.toShortString());
            } else if (!window.contains(place) && !scrolled(v)) {
                faults.add(name + " lies off the screen " + place.toShortString());
            } else if (window.contains(place.centerX(), place.centerY())) {
                View reached = reached(decor, place.centerX(), place.centerY());
                // The touch counts as reaching the control when the reached view is the control, a
                // clickable view inside it, or a clickable ancestor of it. A null result, with
                // nothing clickable there, is not reported.
                if (reached != null && !inside(reached, v) && !inside(v, reached)) {
                    faults.add(name + " is covered by " + reached.getClass().getSimpleName() + " "
                            + (reached.getId() == View.NO_ID ? "" : reached.getResources().getResourceEntryName(reached.getId())));
                }
            }
        }
    }

    /** Whether a list, pager or scroll holds the view, which brings it onto the screen. */
    private static boolean scrolled(View v) {
        // Climbs parents while they are Views; the chain ends at the non-View root of the window.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager || p instanceof ScrollView
                    || p instanceof NestedScrollView || p instanceof HorizontalScrollView) return true;
        }
        return false;
    }

    private static boolean inside(View v, View ancestor) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    /** The view that takes a touch at (x, y) of its parent: the last drawn clickable view holding the point. */
    private static View reached(View v, int x, int y) {
        // x and y are in the parent's coordinates, with the right and bottom edges exclusive;
        // called with the decor, whose origin is the window's, they are window coordinates.
        if (x < v.getLeft() || y < v.getTop() || x >= v.getRight() || y >= v.getBottom()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Translates into the group's own space and adds its scroll. For a group at left 10
            // scrolled by 30, x 50 becomes 70 for its children.
            int cx = x - v.getLeft() + v.getScrollX(), cy = y - v.getTop() + v.getScrollY();
            // Children are tried from last to first because later children draw on top; gone or
            // invisible children are skipped.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View h = child.getVisibility() == View.VISIBLE ? reached(child, cx, cy) : null;
                if (h != null) return h;
            }
        }
        // When no child takes it, the group itself takes the touch only if clickable, else null
        // passes the search back up to its parent.
        return v.isClickable() ? v : null;
    }

    private static void collect(View v, List<View> out) {
        // Pre-order, depth first: every view in the tree, parents before children.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
