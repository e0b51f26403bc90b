package com.zenlemex.login;

import android.app.Application;
import android.util.Base64;
import android.widget.EditText;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.ValueStore;
import com.zenlemex.login.activitys.Login2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A3: the password screen sends the password RSA-encrypted and, once the server accepts it and the
 * profile is read, marks the user logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private final MockWebServer server = new MockWebServer();
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        com.gj.basemodule.BaseApp.appContext = app;
        Consts.BASE_URL_SERVER = server.url("").toString().replaceAll("/$", "");
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        ValueStore.put("public_key", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.shutdown();
    }

    @Test
    public void passwordLoginSendsTheRsaEncryptedPasswordAndLogsIn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"7\",\"updateInfo\":false}}"));
        // reportFlag: the device ids were reported already
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), Login2Activity.class)
                .putExtra("reportFlag", true);
        Login2Activity activity = Robolectric.buildActivity(Login2Activity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_mobile_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();

        RecordedRequest login = server.takeRequest();
        assertEquals("/user/login", login.getRequestUrl().encodedPath());
        HttpUrl form = HttpUrl.parse("http://x/?" + login.getBody().readUtf8());
        assertEquals("13800000000", form.queryParameter("mobile"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("secret1", new String(cipher.doFinal(Base64.decode(form.queryParameter("password"), Base64.NO_WRAP)), "UTF-8"));
        assertEquals("/mf/user/getMyInfoAlt", server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(AppPrefs.getInstance().loggedIn);
    }
}
