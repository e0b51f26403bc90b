package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ValueStore;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.login.activitys.GetBackPwdActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;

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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Account screens opened from the settings and the me tab, the server stood in by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {

    // the code button counts down on a real timer, so io work runs on its threads
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        ValueStore.put("public_key", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/user/recordMobile")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":{\"mobile\":\"13800000000\"}}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":null}");
            }
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private RecordedRequest next(String path) throws InterruptedException {
        RecordedRequest request = local.server.takeRequest(30, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = local.server.takeRequest(30, TimeUnit.MILLISECONDS);
        }
        assertEquals(path, request.getRequestUrl().encodedPath());
        return request;
    }

    private String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    private static String field(RecordedRequest request, String name) {
        return HttpUrl.parse("http://x/?" + request.getBody().readUtf8()).queryParameter(name);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Job A9: the mobile asks for a code (RSA-encrypted), the code button counts down, then the
     * code is checked and the new password set, and the screen closes.
     */
    @Test
    public void passwordResetSendsCodeCheckAndNewPassword() throws Exception {
        GetBackPwdActivity activity = Robolectric.buildActivity(GetBackPwdActivity.class).setup().get();
        TextView codeButton = activity.findViewById(R.id.get_back_pwd_btn_get_vcode);
        String label = codeButton.getText().toString();
        type(activity, R.id.get_back_pwd_et_mobile_phone, "13800000000");
        codeButton.performClick();

        assertEquals("13800000000", decrypt(field(next("/user/getMobileModifyVCode2"), "mobile")));
        await(() -> !label.equals(codeButton.getText().toString()));
        assertFalse(codeButton.isEnabled());

        type(activity, R.id.get_back_pwd_et_verify_code, "1234");
        type(activity, R.id.get_back_pwd_et_new_pwd, "secret1");
        activity.findViewById(R.id.get_back_pwd_btn_submit).performClick();

        next("/user/checkMobileVCode");
        assertEquals("secret1", decrypt(field(next("/user/modifyPassword"), "password")));
        await(activity::isFinishing);
    }

    /** Job A10: the code is sent, the server's bound mobile is kept and the screen returns RESULT_OK. */
    @Test
    public void bindPhoneKeepsTheBoundMobileAndReturnsOk() throws Exception {
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        type(activity, R.id.et_mobile_phone, "13800000000");
        type(activity, R.id.et_verify_code, "5678");
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals("5678", field(next("/user/recordMobile"), "code"));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000000", UserInfoConfig.getInstance().mobile);
    }
}
