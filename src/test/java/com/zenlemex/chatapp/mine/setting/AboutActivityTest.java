/*
 * Checks that the About page builds its version label from the package info the package manager
 * reports. It installs a package record with a known version name and code before the activity
 * starts, then reads the label once setup has run.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fourwy.mlynf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.zenlemex.core.util.ToastUtils;

/** About: the page shows the installed version name and code with the build number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

    @Test
    public void showsTheInstalledVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        com.gj.basemodule.BaseApp.appContext = app;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "3.2.1";
        info.versionCode = 321;
        // Installing the edited record replaces what getPackageInfo returns for this package, so
        // the page reads 3.2.1 and 321 instead of the build's own values.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(info);

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Expected text is "V" + versionName + "(" + versionCode + ")" followed by the fixed
        // "build 120" suffix, which this test does not set.
        assertEquals("V3.2.1(321)build 120", ((TextView) activity.findViewById(R.id.about_tv_version)).getText().toString());
    }
}
