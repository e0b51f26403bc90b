/*
 * Wraps the login module's server calls as RxJava Observables. Each request built here follows one
 * chain: a request object is created inside fromCallable and sent through the shared HttpClient by
 * post, get or upload. The reply is then parsed by an empty, object or list result parser, passed
 * through SchedulerTransformer and logged through LoggingObserver. getMyInfo and getConfig also
 * copy the parsed result into the UserInfoConfig and MFConfig singletons, so local state is
 * refreshed before downstream observers see the value. The login, OAuth, verify-code and
 * bind-mobile methods hand back UserApi's Observables unchanged, and nothing is sent until a
 * caller subscribes.
 */
package com.zenlemex.login.http;

import android.text.TextUtils;

import com.lormedex.user.api.UserApi;
import com.lormedex.user.api.model.BindMobileResult;
import com.lormedex.user.api.request.ModifyUserInfoRequest;
import com.lormedex.user.oauth.AuthResult;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ValueStore;
import com.zenlemex.login.http.request.RegisterChatRequest;
import com.zenlemex.login.model.CompleteUserResult;
import com.zenlemex.login.model.GetNicknameRequest;
import com.zenlemex.login.model.MFConfig;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class LoginRepository {

    /**
     * Created on the first getInstance call and reused afterwards; the repository holds no other
     * state, so all calls share this one object.
     */
    private static LoginRepository instance;

    public static LoginRepository getInstance() {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }

    private LoginRepository() {
    }

    /**
     * Posts to the my-info endpoint and unwraps data; the doOnNext steps sit before the
     * subscriber, so UserInfoConfig is already updated when onNext reaches the caller.
     */
    public Observable<UserInfoConfig> getMyInfo() {
        // Building the request inside fromCallable defers it to subscription time, so each
        // subscription gets a new request, and an exception while building arrives as onError
        // instead of being thrown to the caller.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserGetMyInfoAlt);
            return request;
        }).flatMap(HttpClient.getInstance()::postRequest)
                .compose(new ObjectResultParser<>(UserInfoConfig.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnNext(info -> {
                    // 更新下本地存储信息
                    UserInfoConfig.getInstance().updateFromInfo(info);
                }).doOnNext(info -> {
                    // Only a true showCleaned sets the local flag; a false value never resets it
                    // here.
                    if (info.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                }).doOnEach(new LoggingObserver(ApiUrls.mfUserGetMyInfoAlt));
    }

    /**
     * Unlike getMyInfo this uses a GET request; the parsed config is copied into MFConfig, whose
     * updateInfo also writes to preferences, so MFConfig.init must have run before this emits.
     */
    public Observable<MFConfig> getConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfIndexConfig);
            return request;
        }).flatMap(HttpClient.getInstance()::getRequest)
                .compose(new ObjectResultParser<>(MFConfig.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnNext(info -> {
                    // 更新下本地存储信息
                    MFConfig.getInstance().updateInfo(info);
                }).doOnEach(new LoggingObserver(ApiUrls.mfIndexConfig));
    }

    /**
     * Registration returns no payload, so EmptyResultParser yields the bare ApiResponse2 and
     * callers only learn success or failure.
     */
    public Observable<ApiResponse2> register(String mobile, String password) {
        return Observable.fromCallable(() -> {
            RegisterChatRequest request = new RegisterChatRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserRegister);
            // The RSA public key is read from ValueStore when the request is built, so it must be
            // stored before the caller subscribes; the mobile is sent as given.
            request.password = RsaUtils.encrypt((String) ValueStore.get("public_key"), password);
            request.mobile = mobile;
            return request;
        }).flatMap(HttpClient.getInstance()::postRequest)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.userMobileRegister));
    }

    // 修改用户信息
    public Observable<ApiResponse2> modifyUserInfo(String productName, int gender, String sign, String nickName, File headPortrait) {
        // Sent through uploadRequest so the avatar file can go as a multipart part; source is always
        // "social" for this overload.
        return Observable.fromCallable(() -> {
            ModifyUserInfoRequest request = new ModifyUserInfoRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userUpdateInfo);
            request.productName = productName;
            request.gender = gender;
            request.nickName = nickName;
            request.sign = sign;
            request.headPortrait = headPortrait;
            request.source = "social";
            return request;
        }).flatMap(HttpClient.getInstance()::uploadRequest)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.userUpdateInfo));
    }

    /**
     * Profile-completion overload: it posts to a different endpoint than the File overload, adds
     * birthday, sets no sign or source, and emits the parsed CompleteUserResult data rather than a
     * bare response.
     */
    public Observable<CompleteUserResult> modifyUserInfo(String productName, int gender, String nickName, String headPortraitPath, String birthday) {
        return Observable.fromCallable(() -> {
            ModifyUserInfoRequest request = new ModifyUserInfoRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserUpdateInfo);
            request.productName = productName;
            request.gender = gender;
            request.nickName = nickName;
            request.birthday = birthday;

            // The avatar is attached only when the path is non-empty and the file exists; a null
            // path or a deleted file still sends the request, just without a headPortrait file.
            if (!TextUtils.isEmpty(headPortraitPath)) {
                File head = new File(headPortraitPath);
                if (head.exists()) {
                    request.headPortrait = head;
                }
            }
            return request;
        }).flatMap(HttpClient.getInstance()::uploadRequest)
                .compose(new ObjectResultParser<>(CompleteUserResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserUpdateInfo));
    }

    /**
     * Asks the server for nickname suggestions for the given gender, sent as the sex field, and
     * emits the string list taken from data.
     */
    public Observable<List<String>> getRandomNickname(int gender) {
        return Observable.fromCallable(() -> {
            GetNicknameRequest request = new GetNicknameRequest();
            request.url = ApiUrls.buildServerUrl("/mf/user/nicknameList");
            request.sex = gender;
            return request;
        }).flatMap(HttpClient.getInstance()::postRequest)
                .compose(new ListResultParser<>(String.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/user/nicknameList"));
    }

    /**
     * 密码登陆
     *
     * @param mobile   手机号
     * @param password 密码
     */
    public Observable<ApiResponse2> login(String mobile, String password) {
        // Delegates directly to UserApi; none of this class's parser, scheduler or logging steps
        // are added to the returned Observable.
        return UserApi.getInstance().requestPasswordLogin(mobile, password);
    }

    /**
     * 极光一键登录
     *
     * @param loginToken 极光sdk的登录token
     */
    public Observable<ApiResponse2> jiguangLogin(String loginToken) {
        return UserApi.getInstance().requestJiguangLogin(loginToken);
    }

    /**
     * 绑定微博登录
     */
    public Observable<ApiResponse2> weiboLogin(AuthResult authResult) {
        // Uses requestOauthProfile with no extra flag, unlike the WeChat and QQ methods below.
        return UserApi.getInstance().requestOauthProfile(authResult);
    }

    /**
     * 绑定微信登录
     */
    public Observable<ApiResponse2> wechatLogin(AuthResult authResult) {
        // WeChat goes through requestOauthBind while QQ goes through requestOauthLogin, both
        // passing true as the second argument.
        return UserApi.getInstance().requestOauthBind(authResult, true);
    }

    /**
     * 绑定QQ登录
     */
    public Observable<ApiResponse2> qqLogin(AuthResult authResult) {
        return UserApi.getInstance().requestOauthLogin(authResult, true);
    }

    /**
     * Logs in with a mobile number and SMS code, as opposed to login's mobile and password.
     */
    public Observable<ApiResponse2> loginQuick(String mobile, String mobileCode) {
        return UserApi.getInstance().requestCodeLogin(mobile, mobileCode);
    }

    // 获取短信验证码
    public Observable<ApiResponse2> getRegisterVerifyCode(String mobile) {
        return UserApi.getInstance().requestRegisterVerifyCode(mobile);
    }

    // 检查短信验证码
    public Observable<ApiResponse2> checkRegisterVerifyCode(String code) {
        return UserApi.getInstance().requestCheckVerifyCode(code);
    }

    // 修改密码--获取验证码
    public Observable<ApiResponse2> getModifyPasswordVerifyCode(String mobile) {
        return UserApi.getInstance().requestModifyMobileCode(mobile);
    }

    // 绑定手机号--获取验证码
    public Observable<ApiResponse2> getBindPhoneVerifyCode(String mobile) {
        return UserApi.getInstance().requestBindVerifyCode(mobile);
    }

    /**
     * 绑定手机号
     */
    public Observable<BindMobileResult> bindMobile(String code) {

        // The only delegate here whose Observable emits a typed BindMobileResult instead of
        // ApiResponse2.
        return UserApi.getInstance().requestRecordMobile(code);
    }

}
