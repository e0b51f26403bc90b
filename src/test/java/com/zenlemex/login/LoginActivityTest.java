package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ValueStore;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.fragments.RegisterSocialFragment;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.login.activitys.GetBackPwdActivity;
import com.zenlemex.login.activitys.Login2Activity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.activitys.Register1Activity;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** The login module's screens, the server stood in by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    // the code buttons count down on a real timer, so io work runs on its threads
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    private Application app;
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.gj.basemodule.BaseApp.appContext = app;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        ValueStore.put("public_key", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        local.answer("/user/recordMobile", "{\"mobile\":\"13800000000\"}");
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"7\",\"updateInfo\":false}");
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

    /** The code button of a screen is tapped: the code is asked for and the button counts down. */
    private RecordedRequest sendCode(Activity activity, int buttonId, String path) throws Exception {
        TextView button = activity.findViewById(buttonId);
        String label = button.getText().toString();
        button.performClick();
        RecordedRequest request = next(path);
        await(() -> !label.equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        return request;
    }

    /**
     * The login screen asks for an SMS code for the RSA-encrypted mobile, logs in with the
     * code and, the profile being complete, goes to the main screen.
     */
    @Test
    public void smsCodeLoginLeadsToTheMainScreen() throws Exception {
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"7\",\"updateInfo\":true}");
        ARouter.init(app);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("reportFlag", true)).setup().get();
        type(activity, R.id.et_mobile_phone, "13800000000");
        assertEquals("13800000000", decrypt(field(sendCode(activity, R.id.btn_get_code, "/user/sendLoginSms"), "mobile")));

        type(activity, R.id.et_verify_code, "1234");
        activity.findViewById(R.id.btn_login).performClick();
        String login = next("/user/login").getBody().readUtf8();
        assertTrue(login, login.contains("mobile=13800000000") && login.contains("password=1234"));
        next("/mf/user/getMyInfoAlt");
        await(activity::isFinishing);
        assertTrue(AppPrefs.getInstance().loggedIn);
        assertEquals(ChatMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** One-tap login hands the carrier's token of the verify SDK to the server and logs in. */
    @Test
    public void oneTapLoginSendsTheCarrierToken() throws Exception {
        AppConfig.getInstance().jiguangLogin = true;
        OneKeyLoginHelper.initSdk(app);
        JVerificationInterface.setLoginToken("carrier-token");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("reportFlag", true)).setup().get();
        activity.findViewById(R.id.tv_one_key_login).performClick();

        assertEquals("carrier-token", field(next("/user/jiguangMobileLogin"), "loginToken"));
        next("/mf/user/getMyInfoAlt");
        await(() -> AppPrefs.getInstance().loggedIn);
        JVerificationInterface.setLoginToken(null);
        AppConfig.getInstance().jiguangLogin = false;
    }

    /**
     * The password screen sends the password RSA-encrypted and, once the server accepts it
     * and the profile is read, marks the user logged in.
     */
    @Test
    public void passwordLoginSendsTheRsaEncryptedPasswordAndLogsIn() throws Exception {
        // reportFlag: the device ids were reported already
        Login2Activity activity = Robolectric.buildActivity(Login2Activity.class,
                new Intent(app, Login2Activity.class).putExtra("reportFlag", true)).setup().get();
        type(activity, R.id.et_mobile_phone, "13800000000");
        type(activity, R.id.et_password, "secret1");
        activity.findViewById(R.id.btn_login).performClick();

        RecordedRequest login = next("/user/login");
        HttpUrl form = HttpUrl.parse("http://x/?" + login.getBody().readUtf8());
        assertEquals("13800000000", form.queryParameter("mobile"));
        assertEquals("secret1", decrypt(form.queryParameter("password")));
        next("/mf/user/getMyInfoAlt");
        await(() -> AppPrefs.getInstance().loggedIn);
    }

    /** The register screen asks for a code, then checks it and registers with the RSA-encrypted password. */
    @Test
    public void registerChecksTheCodeThenSendsTheEncryptedPassword() throws Exception {
        Register1Activity activity = Robolectric.buildActivity(Register1Activity.class).setup().get();
        type(activity, R.id.et_mobile_phone, "13800000000");
        assertEquals("13800000000", decrypt(field(sendCode(activity, R.id.btn_get_code, "/user/mobileRegisterVCode2"), "mobile")));

        type(activity, R.id.et_verify_code, "1234");
        type(activity, R.id.et_password, "secret1");
        activity.findViewById(R.id.btn_submit).performClick();

        next("/user/checkMobileVCode");
        assertEquals("secret1", decrypt(field(next("/mf/user/register"), "password")));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * The social register form, made again by the system (no-argument constructor, so no
     * callback), keeps its code button usable when a code is asked for that nobody sends.
     */
    @Test
    public void recreatedSocialRegisterFormKeepsItsCodeButtonUsable() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RegisterSocialFragment form = new RegisterSocialFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        ((EditText) form.requireView().findViewById(com.lormedex.calridex.R.id.edt_register_name)).setText("13800000000");
        TextView getCode = form.requireView().findViewById(com.lormedex.calridex.R.id.tv_get_code);
        getCode.performClick();
        assertTrue(getCode.isEnabled());
    }

    /**
     * The mobile asks for a code (RSA-encrypted), the code button counts down, then the
     * code is checked and the new password set, and the screen closes.
     */
    @Test
    public void passwordResetSendsCodeCheckAndNewPassword() throws Exception {
        GetBackPwdActivity activity = Robolectric.buildActivity(GetBackPwdActivity.class).setup().get();
        type(activity, R.id.get_back_pwd_et_mobile_phone, "13800000000");
        RecordedRequest code = sendCode(activity, R.id.get_back_pwd_btn_get_vcode, "/user/getMobileModifyVCode2");
        assertEquals("13800000000", decrypt(field(code, "mobile")));

        type(activity, R.id.get_back_pwd_et_verify_code, "1234");
        type(activity, R.id.get_back_pwd_et_new_pwd, "secret1");
        activity.findViewById(R.id.get_back_pwd_btn_submit).performClick();

        next("/user/checkMobileVCode");
        assertEquals("secret1", decrypt(field(next("/user/modifyPassword"), "password")));
        await(activity::isFinishing);
    }

    /** The code is sent, the server's bound mobile is kept and the screen returns RESULT_OK. */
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

    /**
     * The login dialog's login button opens login for a result in the caller's own task, which
     * stays behind login to receive that result.
     */
    @Test
    public void theLoginDialogOpensLoginForAResultAboveTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginScreenUtil.showLoginDialog(caller, "Log in to send gifts", Constants.REQUEST_CODE_LOGIN);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult login = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Constants.REQUEST_CODE_LOGIN, login.requestCode);
        assertEquals(0, login.intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
