/*
 * Wraps user-account endpoints as lazily built RxJava streams, served by one eagerly created
 * singleton. Each public method follows the same path. Observable.fromCallable runs a private
 * builder only on subscription, so an exception from URL building or RSA encryption reaches the
 * subscriber as onError instead of being thrown by the call. flatMap hands the built request to
 * HttpClient's post, get or upload, and a result parser turns the reply into ApiResponse2 or a
 * typed object. doOnEach then logs every event under a path tag. The encrypting builders read the
 * key stored in ValueStore under "public_key" at subscription time, so the key present then is the
 * one used.
 */
package com.lormedex.user.api;

import com.lormedex.user.api.model.BindMobileResult;
import com.lormedex.user.api.request.CountedRequest;
import com.lormedex.user.api.request.DeviceRecordRequest;
import com.lormedex.user.api.request.EncryptedPairRequest;
import com.lormedex.user.api.request.KeyedRequest;
import com.lormedex.user.api.request.LocationRequest;
import com.lormedex.user.api.request.LoginMobileCheckRequest;
import com.lormedex.user.api.request.LoginRequest;
import com.lormedex.user.api.request.ModifyUserInfoRequest;
import com.lormedex.user.api.request.OauthLoginRequest;
import com.lormedex.user.api.request.OauthProfileRequest;
import com.lormedex.user.api.request.PlainPairRequest;
import com.lormedex.user.api.request.SessionCheckRequest;
import com.lormedex.user.api.request.StatusRequest;
import com.lormedex.user.api.request.TokenLoginRequest;
import com.lormedex.user.oauth.AuthResult;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ValueStore;

import io.reactivex.Observable;

import java.io.File;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * This is a singleton wrapper that builds one request object per user endpoint and returns it as a
 * stream. Each public method pairs a private builder with a LoggingObserver tagged by the same
 * path, except requestRecordMobile.
 */
public class UserApi {

    /**
     * Hands out the object created in INSTANCE at the bottom of the class. UserApi has no instance
     * fields and every builder is static, so all callers share one stateless object.
     */
    public static UserApi getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE is the only UserApi that can exist and getInstance is the only way to
     * reach it.
     */
    private UserApi() {
    }

    /**
     * The request is not built until subscription. Building it and posting it both happen inside
     * the stream, so a failure at either step ends the stream with onError. The stream logs under
     * userLogin, the same tag requestCodeLogin uses, because both builders target that one path.
     */
    public Observable<ApiResponse2> requestPasswordLogin(String mobile, String password) {
        return Observable.fromCallable(() -> buildPasswordLogin(mobile, password))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userLogin));
    }

    /**
     * This is identical to buildCodeLogin. Both post the mobile and the password or code in clear text to
     * userLogin with social set to true.
     */
    private static PlainPairRequest buildPasswordLogin(String mobile, String password) throws Exception {
        // Arguments are copied into the request as given, with no null or empty check; whatever
        // arrives is posted.
        PlainPairRequest request = new PlainPairRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userLogin);
        request.mobile = mobile;
        request.password = password;
        request.social = true;
        return request;
    }

    /**
     * Same pipeline shape as the password login, but it uses the userSmsLogin path and an
     * EncryptedPairRequest in place of PlainPairRequest.
     */
    public Observable<ApiResponse2> requestSmsLogin(String mobile, String code) {
        return Observable.fromCallable(() -> buildSmsLogin(mobile, code))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userSmsLogin));
    }

    /**
     * Only the mobile is encrypted here; the code travels as given.
     */
    private static EncryptedPairRequest buildSmsLogin(String mobile, String code) throws Exception {
        EncryptedPairRequest request = new EncryptedPairRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userSmsLogin);
        // The key is cast straight to String, so a non-String value stored under "public_key"
        // fails with ClassCastException inside fromCallable and surfaces as onError.
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);
        request.code = code;
        return request;
    }

    /**
     * Takes no arguments; the request carries only its URL.
     */
    public Observable<ApiResponse2> requestLogout() {
        return Observable.fromCallable(() -> buildLogout())
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userLogout));
    }

    /**
     * A bare BaseRequest is enough here because the request needs no body fields beyond the URL.
     */
    private static BaseRequest buildLogout() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userLogout);
        return request;
    }

    /**
     * Differs from requestPasswordLogin only in the parameter name; both build the same request
     * and use the same log tag.
     */
    public Observable<ApiResponse2> requestCodeLogin(String mobile, String code) {
        return Observable.fromCallable(() -> buildCodeLogin(mobile, code))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userLogin));
    }

    /**
     * The code argument is stored in the password field, which is how one PlainPairRequest shape
     * serves both login methods.
     */
    private static PlainPairRequest buildCodeLogin(String mobile, String code) throws Exception {
        PlainPairRequest request = new PlainPairRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userLogin);
        request.mobile = mobile;
        request.password = code;
        request.social = true;
        return request;
    }

    /**
     * Delegates to the two-argument overload, so both forms share one pipeline and one log tag.
     */
    public Observable<ApiResponse2> requestBindVerifyCode(String mobile) {
        return requestBindVerifyCode(mobile, "record");
    }

    /**
     * The type value is forwarded untouched; the only fixed value in the class for it is the
     * default supplied by the one-argument overload.
     */
    public Observable<ApiResponse2> requestBindVerifyCode(String mobile, String type) {
        return Observable.fromCallable(() -> buildBindVerifyCode(mobile, type))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userMobileBindVCode));
    }

    /**
     * The first argument is RSA-encrypted into mobile, and the type string is sent as
     * type. requestBindVerifyCode(mobile) always passes "record".
     */
    private static KeyedRequest buildBindVerifyCode(String mobile, String type) throws Exception {
        KeyedRequest request = new KeyedRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userMobileBindVCode);
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);
        request.type = type;
        return request;
    }

    /**
     * Posts to userMobileRegisterVCode2 and logs under the same constant, so both stay in step if
     * that constant changes.
     */
    public Observable<ApiResponse2> requestRegisterVerifyCode(String mobile) {
        return Observable.fromCallable(() -> buildRegisterVerifyCode(mobile))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userMobileRegisterVCode2));
    }

    /**
     * Unlike buildBindVerifyCode, no type is set; only the URL and the encrypted mobile go into
     * the KeyedRequest.
     */
    private static KeyedRequest buildRegisterVerifyCode(String mobile) throws Exception {
        KeyedRequest request = new KeyedRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userMobileRegisterVCode2);
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);
        return request;
    }

    /**
     * Same shape as requestRegisterVerifyCode; only the path constant differs.
     */
    public Observable<ApiResponse2> requestLoginVerifyCode(String mobile) {
        return Observable.fromCallable(() -> buildLoginVerifyCode(mobile))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userSendLoginSms));
    }

    /**
     * Builds the same request as buildRegisterVerifyCode except for the URL.
     */
    private static KeyedRequest buildLoginVerifyCode(String mobile) throws Exception {
        KeyedRequest request = new KeyedRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userSendLoginSms);
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);
        return request;
    }

    /**
     * The path is a string literal instead of an ApiUrls constant, and the same literal appears in
     * buildModifyMobileCode. Changing one without the other makes the log tag disagree with the
     * endpoint.
     */
    public Observable<ApiResponse2> requestModifyMobileCode(String mobile) {
        return Observable.fromCallable(() -> buildModifyMobileCode(mobile))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/getMobileModifyVCode2"));
    }

    /**
     * Repeats the literal path used for the logger in requestModifyMobileCode.
     */
    private static KeyedRequest buildModifyMobileCode(String mobile) throws Exception {
        KeyedRequest request = new KeyedRequest();
        request.url = ApiUrls.buildServerUrl("/user/getMobileModifyVCode2");
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);
        return request;
    }

    /**
     * ObjectResultParser parses the reply into BindMobileResult, and the following map pulls that
     * object out of response.data. If data is null, the map returns null, which RxJava 2 rejects
     * with a NullPointerException delivered as onError.
     */
    public Observable<BindMobileResult> requestMobileBind(String mobile, String code) {
        return Observable.fromCallable(() -> buildMobileBind(mobile, code))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(BindMobileResult.class))
                .map(response -> unwrapBindResult(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userMobileBind));
    }

    /**
     * This reverses the pattern of buildSmsLogin: the mobile goes as given and the code is
     * RSA-encrypted.
     */
    private static LoginRequest buildMobileBind(String mobile, String code) throws Exception {
        LoginRequest request = new LoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userMobileBind);
        request.mobile = mobile;
        // The encryption runs at subscription, using whatever key ValueStore holds under
        // "public_key" at that moment.
        request.code = RsaUtils.encrypt((String) ValueStore.get("public_key"), code);
        return request;
    }

    /**
     * The cast depends on ObjectResultParser having put a BindMobileResult into data; any other
     * type raises ClassCastException inside map and ends the stream with onError.
     */
    private static BindMobileResult unwrapBindResult(ApiResponse response) throws Exception {
        return (BindMobileResult) response.data;
    }

    /**
     * Shares the parser, unwrap step and result type with requestMobileBind; the request type and
     * URL are what differ.
     */
    public Observable<BindMobileResult> requestRecordMobile(String code) {
        return Observable.fromCallable(() -> buildRecordMobile(code))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(BindMobileResult.class))
                .map(response -> unwrapRecordResult(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userMobileBind));
    }

    /**
     * The request posts to userRecordMobile, but the LoggingObserver in requestRecordMobile is
     * tagged with userMobileBind. Log entries for this call therefore carry the bind path.
     */
    private static TokenLoginRequest buildRecordMobile(String code) throws Exception {
        // The code is sent unencrypted here, unlike buildMobileBind, and no mobile is set.
        TokenLoginRequest request = new TokenLoginRequest();
        request.code = code;
        request.url = ApiUrls.buildServerUrl(ApiUrls.userRecordMobile);
        return request;
    }

    /**
     * The same body as unwrapBindResult, with the same null and cast behaviour.
     */
    private static BindMobileResult unwrapRecordResult(ApiResponse response) throws Exception {
        return (BindMobileResult) response.data;
    }

    /**
     * Passes false, so the built request never gets a source value.
     */
    public Observable<ApiResponse2> requestOauthLoginDefault(AuthResult result) {
        return requestOauthLogin(result, false);
    }

    /**
     * Logs under userQqLogin, the same constant buildOauthLogin posts to.
     */
    public Observable<ApiResponse2> requestOauthLogin(AuthResult result, boolean social) {
        return Observable.fromCallable(() -> buildOauthLogin(result, social))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userQqLogin));
    }

    /**
     * Copies four values from the AuthResult. A null result throws NullPointerException inside
     * fromCallable, which reaches the subscriber as onError.
     */
    private static OauthLoginRequest buildOauthLogin(AuthResult result, boolean social) throws Exception {
        OauthLoginRequest request = new OauthLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userQqLogin);
        request.accessToken = result.getAccessToken();
        request.openId = result.getOpenId();
        request.expiresIn = result.getExpiresIn();
        request.unionId = result.getUnionId();
        // When social is false, source is left unassigned, so the request keeps whatever default
        // OauthLoginRequest gives that field.
        if (social) {
            request.source = "social";
        }
        return request;
    }

    /**
     * Posts and logs under userWeiboLogin and sends only the token, uid and expiry, with no source
     * flag.
     */
    public Observable<ApiResponse2> requestOauthProfile(AuthResult result) {
        return Observable.fromCallable(() -> buildOauthProfile(result))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userWeiboLogin));
    }

    /**
     * Reads uid instead of openId or unionId from the AuthResult. This is the only builder here
     * that calls getUid.
     */
    private static OauthProfileRequest buildOauthProfile(AuthResult result) throws Exception {
        OauthProfileRequest request = new OauthProfileRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userWeiboLogin);
        request.accessToken = result.getAccessToken();
        request.uid = result.getUid();
        request.expiresIn = result.getExpiresIn();
        return request;
    }

    /**
     * Wraps a single token, posted to userJiguangMobileLogin.
     */
    public Observable<ApiResponse2> requestJiguangLogin(String loginToken) {
        return Observable.fromCallable(() -> buildJiguangLogin(loginToken))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userJiguangMobileLogin));
    }

    /**
     * The token is stored as given; the URL is set after it, and the order of the two assignments
     * has no effect.
     */
    private static SessionCheckRequest buildJiguangLogin(String loginToken) throws Exception {
        SessionCheckRequest request = new SessionCheckRequest();
        request.loginToken = loginToken;
        request.url = ApiUrls.buildServerUrl(ApiUrls.userJiguangMobileLogin);
        return request;
    }

    /**
     * All five strings are passed straight into buildPlatformInfo in the same order, which sets
     * each of them on the request.
     */
    public Observable<ApiResponse2> requestPlatformInfo(String accessToken, String refreshToken, String uid, String unionId, String expC) {
        return Observable.fromCallable(() -> buildPlatformInfo(accessToken, refreshToken, uid, unionId, expC))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .doOnEach(new LoggingObserver(ApiUrls.userWxBind));
    }

    /**
     * Reuses OauthLoginRequest, the request type of the QQ and bind calls, with the URL set to
     * userWxBind.
     */
    private static OauthLoginRequest buildPlatformInfo(String accessToken, String refreshToken, String uid, String unionId, String expC) throws Exception {
        OauthLoginRequest request = new OauthLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userWxBind);
        request.accessToken = accessToken;
        request.openId = refreshToken;
        request.refreshToken = uid;
        request.unionId = unionId;
        request.expiresIn = expC;
        return request;
    }

    /**
     * This is the only request in the class sent with GET. Its argument goes into the code field.
     */
    public Observable<ApiResponse2> requestCheckVerifyCode(String code) {
        // Because the request goes through HttpClient.get, how the code field is carried on the
        // wire depends on HttpClient's handling of GET.
        return Observable.fromCallable(() -> buildCheckVerifyCode(code))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userCheckMobileVCode));
    }

    /**
     * StatusRequest carries the URL and the code only.
     */
    private static StatusRequest buildCheckVerifyCode(String code) throws Exception {
        StatusRequest request = new StatusRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userCheckMobileVCode);
        request.code = code;
        return request;
    }

    /**
     * Every argument, including the int type, is passed through in the same order to
     * buildMobileRegister.
     */
    public Observable<ApiResponse2> requestMobileRegister(String mobile, String code, String password, int type) {
        return Observable.fromCallable(() -> buildMobileRegister(mobile, code, password, type))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userMobileRegister));
    }

    /**
     * Only the first argument is encrypted. The others are sent as given, with the int going to
     * type.
     */
    private static CountedRequest buildMobileRegister(String mobile, String code, String password, int type) throws Exception {
        CountedRequest request = new CountedRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userMobileRegister);
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);
        request.code = code;
        request.password = password;
        request.type = type;
        return request;
    }

    /**
     * Sends a single new password to userModifyPassword.
     */
    public Observable<ApiResponse2> requestModifyPassword(String password) {
        return Observable.fromCallable(() -> buildModifyPassword(password))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userModifyPassword));
    }

    /**
     * Only the password field is set on the DeviceRecordRequest.
     */
    private static DeviceRecordRequest buildModifyPassword(String password) throws Exception {
        DeviceRecordRequest request = new DeviceRecordRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userModifyPassword);
        request.password = password;
        return request;
    }

    /**
     * Passes false, leaving source unassigned, as requestOauthLoginDefault does for the login
     * call.
     */
    public Observable<ApiResponse2> requestOauthBindDefault(AuthResult result) {
        return requestOauthBind(result, false);
    }

    /**
     * Builds on userWxLogin and logs under the same constant.
     */
    public Observable<ApiResponse2> requestOauthBind(AuthResult result, boolean social) {
        return Observable.fromCallable(() -> buildOauthBind(result, social))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userWxLogin));
    }

    /**
     * Copies five fields from the AuthResult, refreshToken included, which the QQ login builder
     * leaves out. Source follows the same social rule as buildOauthLogin.
     */
    private static OauthLoginRequest buildOauthBind(AuthResult result, boolean social) throws Exception {
        OauthLoginRequest request = new OauthLoginRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userWxLogin);
        request.accessToken = result.getAccessToken();
        request.openId = result.getOpenId();
        request.refreshToken = result.getRefreshToken();
        request.unionId = result.getUnionId();
        request.expiresIn = result.getExpiresIn();
        if (social) {
            request.source = "social";
        }
        return request;
    }

    /**
     * The stream goes through HttpClient.upload instead of post, so the request's file field is
     * part of what is sent.
     */
    public Observable<ApiResponse2> requestUpload(String nick, int sex, String birth, String username, File photo) {
        // the third and fourth arguments are handed over in swapped order
        return Observable.fromCallable(() -> buildUpload(nick, sex, username, birth, photo))
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userUpdateInfo));
    }

    /**
     * Here source is always "social", with no flag to turn it off, unlike the two OAuth builders.
     */
    private static ModifyUserInfoRequest buildUpload(String nick, int sex, String birth, String username, File photo) throws Exception {
        ModifyUserInfoRequest request = new ModifyUserInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userUpdateInfo);
        request.key = nick;
        request.type = sex;
        request.description = birth;
        request.title = username;
        request.file = photo;
        request.source = "social";
        return request;
    }

    /**
     * Like requestModifyMobileCode, it uses a literal path, repeated in its builder, for both the
     * endpoint and the log tag.
     */
    public Observable<ApiResponse2> requestLoginMobileCheck(String code) {
        return Observable.fromCallable(() -> buildLoginMobileCheck(code))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/checkLoginMobileVCode"));
    }

    /**
     * The argument goes into verifyCode, not code as in the other verify-code requests.
     */
    private static LoginMobileCheckRequest buildLoginMobileCheck(String code) throws Exception {
        LoginMobileCheckRequest request = new LoginMobileCheckRequest();
        request.url = ApiUrls.buildServerUrl("/user/checkLoginMobileVCode");
        request.verifyCode = code;
        return request;
    }

    /**
     * The coordinates go to buildLocation in reversed order. For example, requestLocation(30.0,
     * 120.0) calls buildLocation(120.0, 30.0).
     */
    public Observable<ApiResponse2> requestLocation(double lat, double lon) {
        return Observable.fromCallable(() -> buildLocation(lon, lat))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userPosition));
    }

    /**
     * Parameter names here are the reverse of the caller's meaning. Continuing the example, the
     * parameter lat holds 120.0 and lon holds 30.0.
     */
    private static LocationRequest buildLocation(double lat, double lon) throws Exception {
        LocationRequest request = new LocationRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userPosition);
        // So longitude becomes 120.0 and latitude becomes 30.0. The two reversals cancel, and the
        // caller's lat ends up in latitude. Changing the order on only one side would swap them on
        // the wire.
        request.longitude = lat;
        request.latitude = lon;
        return request;
    }

    /**
     * Created eagerly during class initialisation. getInstance can only run after that, so it
     * never sees a null INSTANCE, even though the field is declared after the method.
     */
    private static final UserApi INSTANCE = new UserApi();
}
