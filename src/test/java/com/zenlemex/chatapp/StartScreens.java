/*
 * Walks the app's start the way a user sees it. It finds the single launcher activity through the
 * package manager and starts it. It then follows each activity the application reports as started
 * next, up to eight screens. Each screen is laid out at the configured 360x640 dp xhdpi size,
 * drawn with native graphics into a PNG, and has the latest toast drawn on top. The shots counter
 * numbers the files, so they sort in the order the screens were shown.
 */
package com.zenlemex.chatapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README): `mvn -B test -Dtest=StartScreens`. Robolectric creates the
 * Application that the manifest names, the launcher activity is found as the system finds it
 * (MAIN/LAUNCHER), started, and each activity it starts in turn is followed. Every screen shown is
 * drawn to target/screens/NN-Name.png, with a toast drawn over it where one is shown.
 * Not named *Test, so the plain `mvn test` run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {

    /**
     * A relative path, so the folder is made under the directory the run starts in.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Count of screens written; shoot pre-increments it, so the first file is 01.
     */
    private int shots;

    @Test
    public void startFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher activity is expected, so none or several fails here rather than
        // starting an arbitrary one.
        assertEquals(1, launchers.size());
        // The explicit class name makes the intent usable by buildActivity; the new-task flag
        // matches a start from outside an activity.
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<Activity> shown = new ArrayList<>();
        Intent next = launch;
        // Stops when nothing further was started, or after eight screens, so screens that keep
        // starting one another cannot loop forever.
        while (next != null && shown.size() < 8) {
            // The class comes from the intent's component, so every followed intent must be
            // explicit; an implicit one fails on getComponent.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // Runs three seconds of main-looper time, so work posted with delays up to 3 s happens
            // before the shot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Activity activity = controller.get();
            shown.add(activity);
            shoot(activity, type.getSimpleName());
            System.out.println("screen " + shots + ": " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            // Taken from the application's shadow, so starts made through any context are caught;
            // null ends the walk.
            next = shadowOf(app).getNextStartedActivity();
            // A finishing activity is taken through the rest of its lifecycle; one still running
            // is left, as it would stay behind the next screen.
            if (activity.isFinishing()) controller.pause().stop().destroy();
        }
    }

    /**
     * Measures the decor view exactly at the display size in pixels, 720x1280 for 360x640 dp at
     * xhdpi's factor of 2, so it is laid out as on a real window.
     */
    private void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first, so transparent parts of the window come out white in the PNG
        // rather than clear.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // This is the latest toast shown so far in the whole test, not only one shown by this
        // screen.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            TextView tip = new TextView(activity);
            tip.setText(toast);
            tip.setTextColor(Color.WHITE);
            tip.setBackgroundColor(0xCC333333);
            tip.setGravity(Gravity.CENTER);
            tip.setPadding(24, 16, 24, 16);
            // The toast is at most four fifths of the width, 576 of 720 px, then centred
            // horizontally with its top at 80% of the height.
            tip.measure(View.MeasureSpec.makeMeasureSpec(width * 4 / 5, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            tip.layout(0, 0, tip.getMeasuredWidth(), tip.getMeasuredHeight());
            canvas.translate((width - tip.getMeasuredWidth()) / 2f, height * 0.8f);
            tip.draw(canvas);
        }
        SCREENS.mkdirs();
        // "%02d" pads the count to two digits, so the first file is "01-Name.png".
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getPath());
    }
}
