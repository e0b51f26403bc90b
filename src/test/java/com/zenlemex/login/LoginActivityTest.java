package com.zenlemex.login;

import android.app.Application;
import android.util.Base64;
import android.widget.EditText;

import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.ValueStore;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.login.activitys.Login2Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A3: the password screen sends the password RSA-encrypted and, once the server accepts it and the
 * profile is read, marks the user logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.gj.basemodule.BaseApp.appContext = app;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        ValueStore.put("public_key", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    @Test
    public void passwordLoginSendsTheRsaEncryptedPasswordAndLogsIn() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"7\",\"updateInfo\":false}}"));
        // reportFlag: the device ids were reported already
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), Login2Activity.class)
                .putExtra("reportFlag", true);
        Login2Activity activity = Robolectric.buildActivity(Login2Activity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_mobile_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();

        RecordedRequest login = local.server.takeRequest();
        assertEquals("/user/login", login.getRequestUrl().encodedPath());
        HttpUrl form = HttpUrl.parse("http://x/?" + login.getBody().readUtf8());
        assertEquals("13800000000", form.queryParameter("mobile"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("secret1", new String(cipher.doFinal(Base64.decode(form.queryParameter("password"), Base64.NO_WRAP)), "UTF-8"));
        assertEquals("/mf/user/getMyInfoAlt", local.server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(AppPrefs.getInstance().loggedIn);
    }
}
