/*
 * Checks that, of two Pay entries, only the one written by LogUtils.log with true ends up in the
 * app's log directory, tagged with the user id set on Logger. The file is written off the test
 * thread, so the test polls up to 200 times at 10 ms for a non-empty file before asserting exactly
 * one .log file and its text.
 */
package tv.zenlemex.core.log;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ToastUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @Test
    public void onlyPersistedEntriesReachTheLogDirThatLogUploaderZips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        Logger.setUserId("42");

        Logger.info("Pay", "not kept");
        LogUtils.log("Pay", "order 7 paid", true);

        File dir = FileUtils.getAppDir(app, "log");
        File[] files = new File[0];
        for (int i = 0; i < 200 && (files.length == 0 || files[0].length() == 0); i++) {
            Thread.sleep(10);
            files = dir.listFiles();
        }
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".log"));
        String text = new String(Files.readAllBytes(files[0].toPath()));
        // A persisted line reads as level D, tag Pay, the user id in brackets, then the message.
        assertTrue(text.contains("D/Pay [42] order 7 paid"));
        assertTrue(!text.contains("not kept"));
    }
}
