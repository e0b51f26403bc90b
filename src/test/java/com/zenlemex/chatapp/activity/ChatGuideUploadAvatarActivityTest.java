package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fourwy.mlynf.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.impl.ImageLoaderImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.CoreConfig;
import tv.zenlemex.core.CoreSdk;
import tv.zenlemex.core.image.glide.GlideImageLoader;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/**
 * A8: the avatar picked and cropped on the guide screen is uploaded as the head picture, and the
 * screen returns with the success flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatGuideUploadAvatarActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        BaseApp.appContext = app;
        CoreSdk.init(new CoreConfig().setImageLoader(new GlideImageLoader()));
        ImageLoader.init(new ImageLoaderImpl(R.drawable.icon_loading_mini_chat));
        System.setProperty(Consts.SERVER_SETTING, server.url("").toString());
        Consts.resetDomain();
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(Consts.SERVER_SETTING);
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void croppedAvatarIsUploadedAndTheScreenReturnsSuccess() throws Exception {
        AppConfig.getInstance().headPicSize = "4,4";
        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));

        ChatGuideUploadAvatarActivity activity = Robolectric.buildActivity(ChatGuideUploadAvatarActivity.class).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container_chat_guide_upload_avatar);
        page.onActivityResult(4128, Activity.RESULT_OK, new Intent().putExtra("image_path", avatar.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/user/updateInfo", upload.getPath().split("\\?")[0]);
        assertTrue(upload.getBody().readUtf8().contains(avatar.getName()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ChatGuideUploadAvatarActivity.EXTRA_UPLOAD_SUCCESS, false));
    }
}
