/*
 * Implements one-click phone-number verification and login as a lazily created singleton on top of
 * VerifySDK. getToken checks the environment, the network and whether a token request is already
 * running, then builds an AuthRequest tied to a private handler thread and arms a timeout message.
 * TokenTask runs checkAndRequest on an executor, which validates the config and hands the request
 * to the carrier helper picked by dispatchToCarrier. Carriers report back as codes to AuthHandler,
 * which maps each code to a message and encrypts a successful token. AuthHandler then cancels the
 * timeout, completes the request and forwards the outcome to mainHandler as message 11.
 */
package cn.jiguang.verifysdk.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.ListenerWrapper;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.api.VerifySDK;
import cn.jiguang.verifysdk.model.AuthRequest;
import cn.jiguang.verifysdk.model.VerifyConfig;
import cn.jiguang.verifysdk.model.VerifyConfigManager;
import cn.jiguang.verifysdk.model.VerifyReport;
import cn.jiguang.verifysdk.model.VerifyStatManager;
import cn.jiguang.verifysdk.auth.CmAuthHelper;
import cn.jiguang.verifysdk.auth.CtAuthHelper;
import cn.jiguang.verifysdk.auth.CuAuthHelper;
import cn.jiguang.verifysdk.auth.ComponentCallbackListener;
import cn.jiguang.verifysdk.auth.UiConfigStore;
import cn.jiguang.verifysdk.auth.ActivityLifecycleMonitor;
import cn.jiguang.verifysdk.auth.LoginAuthController;
import cn.jiguang.verifysdk.auth.LoginAuthControllerFactory;
import cn.jiguang.verifysdk.auth.AuthPageEventManager;
import cn.jiguang.verifysdk.util.AesEncryptor;
import cn.jiguang.verifysdk.util.AndroidUtils;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.CryptoUtils;

import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.activity.OAuthActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/*
  一键登录服务实现类
 */

public class UIVerifySdk extends VerifySDK {

    private static final String TAG = "UIVerifySDK";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UIVerifySdk instance;
    /**
     * Holds the login page configs; the getUiConfig, setUiConfig and releaseUIConfig methods only
     * delegate to it.
     */
    private UiConfigStore uiConfigStore = new UiConfigStore();

    // 为 true 时表示尚未注册生命周期监听
    private static boolean lifecycleRegistrationPending = true;

    /**
     * Set when getToken starts a request and cleared by that request's listener or by getToken's
     * catch block, so a second call made meanwhile is answered with 2008.
     */
    private boolean tokenRequesting = false;

    /**
     * Rebuilt by ensureHandler whenever handlerThread is missing or dead, so it always runs on a
     * live looper.
     */
    private Handler authHandler;

    public static UIVerifySdk getInstance() {
        if (instance == null) {
            synchronized (UIVerifySdk.class) {
                if (instance == null) {
                    instance = new UIVerifySdk();
                }
            }
        }
        return instance;
    }

    private UIVerifySdk() {
    }

    /**************************
     *** 一键登录 ui方法
     ***************************/
    public JVerifyUIConfig getUiConfig(int parseAuthType) {
        return uiConfigStore.getConfig(parseAuthType);
    }

    /**
     * 一键登录所有配置设置
     *
     * @param config JVerifyUIConfig 授权登录页面配置
     */
    public void setUiConfig(JVerifyUIConfig config) {
        // The single-argument form stores no second-popup theme by passing null as the dialog
        // config.
        this.uiConfigStore.setConfig(config, null);
    }


    /**
     * @param uiConfig        授权页面配置
     * @param dialogThemeUiConfig 二次弹窗样式
     */
    public void setUiConfig(JVerifyUIConfig uiConfig, JVerifyUIConfig dialogThemeUiConfig) {
        this.uiConfigStore.setConfig(uiConfig, dialogThemeUiConfig);
    }

    @Override
    public void releaseUIConfig(long uiConfigId) {
        uiConfigStore.release(uiConfigId);
    }

    /**************************
     *** 一键登录 服务方法
     ***************************/
    @Override
    public void getToken(final Context context,final int timeOut, final ListenerWrapper listenerWrapper) {
        final int secondTimeOut;
        try {
            // getTimeOutUse turns the caller's value into the limit used later both for the
            // delayed 2005 message and for the FutureTask wait, so the two timeouts agree.
            secondTimeOut = getTimeOutUse(timeOut);
            long timeOutL = secondTimeOut;

            Handler handler = ensureHandler();

            // The begin time is stored in whole seconds, for example 1700000000123 ms becomes
            // 1700000000, and the report copies it together with the session id and timeout.
            final AuthRequest request = new AuthRequest(context, handler ,AuthRequest.RequestType.GetToken,
                    System.currentTimeMillis() / 1000, timeOutL);
            request.report = new VerifyReport(request.logType, request.sessionId, request.timeout, request.beginTime);
            request.report.markStart();


            // 进行环境检查
            if (!checkVerifyEnvironment(context, listenerWrapper, request.report)) {
                return;
            }

            // 进行网络状态检查
            if (!checkVerifyEnable(context, false)) {
                // An unsupported network is reported as 2016; the report is submitted only when
                // both it and the context exist, but the listener is still called when the context
                // is null.
                if (request.report != null) {
                    if (context != null) {
                        request.report.code = 2016;
                        request.report.message = "network type not supported";
                        request.report.markEnd();
                        request.report.submit(context);
                    }
                }
                if (listenerWrapper != null) {
                    listenerWrapper.safetyCallback(2016, "network type not supported");
                }
                return;
            }
            // Only one token request may run at a time; this one is rejected with 2008 and its
            // report submitted without markEnd.
            if (tokenRequesting) {
                request.report.code = 2008;
                request.report.message = "Token requesting, please try again later";
                listenerWrapper.safetyCallback(request.report.code, request.report.message);
                request.report.submit(context);
                return;
            }

            verifyType = "verify_info";

            // Set only after every check has passed, so early returns above leave the flag
            // untouched.
            tokenRequesting = true;

            // Wrapping the listener lets any final result, whether success, failure or timeout,
            // clear tokenRequesting before the caller is told.
            request.setListener(new VerifyListener() {
                @Override
                public void onResult(int code, String desc, String token) {
                    tokenRequesting = false;
                    listenerWrapper.safetyCallback(code, desc, token);
                }
            });

            // The 2005 message fires after timeOutL unless AuthHandler removes it when a real
            // result arrives first.
            request.sendCodeDelayed(2005, timeOutL);

            // The outer executor thread blocks on ft.get while TIMEOUT_EXECUTOR runs TokenTask, so
            // a slow carrier call cannot hold the caller's thread.
            VERIFYCATION_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    FutureTask<Object> ft = new FutureTask<>(new TokenTask(request));
                    try {
                        TIMEOUT_EXECUTOR.execute(ft);
                        ft.get(secondTimeOut, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException timeout) {
                        // Cancelling only interrupts the task; the caller learns of the timeout
                        // from the delayed 2005 message sent above.
                        ft.cancel(true);
                    } catch (Throwable te) {
                        // Any other failure, for example an ExecutionException from
                        // checkAndRequest, is turned into 2001 and goes through AuthHandler's
                        // failure path, which may retry.
                        request.sendCode(2001);
                    }
                }
            });
        } catch (Throwable e) {
            // Setup errors reset the busy flag directly because the wrapped listener may never
            // have been installed; the caller gets 2012 with the exception text.
            tokenRequesting = false;
            Logger.w(TAG, "getToken e：" + e);
            listenerWrapper.safetyCallback(2012, e.toString());
        }
    }


    /**
     * 一键登录 dismiss方法实现
     *
     * @param force    是否强制关闭
     * @param callback 服务关闭回调
     */
    @Override
    public void dismissLoginAuthActivity(final boolean force, final RequestCallback<String> callback) {
        // Does nothing before local initialisation, since context may not be set yet.
        if (!localInit.get()) {
            return;
        }

        // The controller is chosen by the current network operator, and nothing happens when no
        // controller is returned.
        LoginAuthController loginAuthController = LoginAuthControllerFactory.getController(context, AndroidUtils.getNetOperator(context));
        if (loginAuthController != null) {
            loginAuthController.dismiss(force, callback);
        }

    }

    /********************************************
     * 初始化一键登录所用到的监听生命周期
     *
     * @param context 包含操作界面上下文的实例
     ********************************************/
    @Override
    public void registerLifeCircleCallback(final Context context) {
        try {
            // The static flag makes registration happen once per process; it is cleared only after
            // both callbacks are registered.
            if (lifecycleRegistrationPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Only an Application can register activity lifecycle callbacks, so any other
                // context leaves the flag pending and a later call with the Application can still
                // register.
                if (context instanceof Application) {
                    String currentProcessName = AndroidUtils.getCurrentProcessName(context);
                    String pkgName = context.getPackageName();
                    int orientation = context.getResources().getConfiguration().orientation;
                    // Both listeners start from the orientation current at registration, and the
                    // component listener is linked to the lifecycle monitor.
                    ActivityLifecycleMonitor lifeCycle = new ActivityLifecycleMonitor(orientation);
                    ComponentCallbackListener componentCallbackListener = new ComponentCallbackListener(orientation);
                    componentCallbackListener.setLifecycleMonitor(lifeCycle);
                    ((Application) context).registerActivityLifecycleCallbacks(lifeCycle);
                    context.registerComponentCallbacks(componentCallbackListener);
                    lifecycleRegistrationPending = false;
                    Logger.d(TAG, "registerActivityLifecycleCallbacks in main process,packageName:" + pkgName + ",currentProcessName:" + currentProcessName);
                }
            }
        } catch (Throwable e) {
            Logger.ww(TAG, "registerActivityLifecycleCallbacks failed:" + e);
            // A failure re-arms the flag so a later call will try to register again.
            lifecycleRegistrationPending = true;
        }
    }

    /**
     * Login needs a valid config for "logintoken_info"; when the appkey lacks that feature, the
     * request is failed with 4033 and login is not started.
     */
    @Override
    protected boolean isNeedCallLogin(AuthRequest request) {
        //检查config是否有效
        if (!VerifyConfigManager.getInstance().checkConfig(true, "logintoken_info", request)){
            return false;
        }
        //检查appkey是否支持登录
        if (!request.config.isSupported("logintoken_info")) {
            request.result = "appkey is not support login";
            request.sendCode(4033);
            return false;
        }
        return true;
    }

    /********************************************
     * 一键登录限定当前唯一可以进入一个授权Activity
     *********************************************/
    @Override
    protected boolean isLoginActivityStarted() {
        // Reads the lifecycle monitor's shared flag, which keeps more than one authorization
        // activity from starting.
        return ActivityLifecycleMonitor.loginActivityStarted.get();
    }


    @Override
    protected void setAuthPageEventListener(AuthPageEventListener listener) {
        AuthPageEventManager.setListener(listener);
    }

    @Override
    protected void clearAuthPageEventListener(boolean isFromPublicApi) {
        AuthPageEventManager.clearListener(isFromPublicApi);
    }

    @Override
    public boolean checkManifest(ListenerWrapper listenerWrapper, VerifyReport report) {
        // The three login activities are checked in order and only the first missing one is
        // logged; each case yields 2002 with "sdk init failed".
        boolean onTelephonyActivityExist = AndroidUtils.hasActivity(context, CtLoginActivity.class);
        int errCode = 2002;
        String message = "";
        boolean activityExists = true;
        if (!onTelephonyActivityExist) {
            message = "sdk init failed";
            Logger.ee(TAG, "AndroidManifest.xml missing required activity: " + CtLoginActivity.class.getCanonicalName());
            errCode = 2002;
            activityExists = false;
        } else if (!AndroidUtils.hasActivity(context, OAuthActivity.class)) {
            message = "sdk init failed";
            Logger.ee(TAG, "AndroidManifest.xml missing required activity: " + OAuthActivity.class.getCanonicalName());
            errCode = 2002;
            activityExists = false;
        } else if (!AndroidUtils.hasActivity(context, LoginAuthActivity.class)) {
            message = "sdk init failed";
            Logger.ee(TAG, "AndroidManifest.xml missing required activity: " + LoginAuthActivity.class.getCanonicalName());
            errCode = 2002;
            activityExists = false;
        }
        // On failure the report is ended and submitted only when both context and report exist,
        // but the listener is always called.
        if (!activityExists) {
            if (context != null) {
                if (report != null) {
                    report.code = errCode;
                    report.message = message;
                    report.markEnd();
                    report.submit(context);
                }
            }
            listenerWrapper.safetyCallback(errCode, message);
        }
        return activityExists;
    }

    @SuppressLint("HandlerLeak")
    private Handler ensureHandler() {
        // The handler is recreated whenever the thread is missing or has died, so messages are
        // never posted to a dead looper.
        if (authHandler == null || handlerThread == null || !handlerThread.isAlive()) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new VerifyHandlerThread("VERIFY_HANDLE");
                handlerThread.start();
            }
            Looper looper = handlerThread.getLooper();
            // getLooper can return null, and then the handler falls back to the main thread's
            // looper.
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            authHandler = new AuthHandler(looper);
        }
        return authHandler;
    }

    @SuppressLint("HandlerLeak")
    class AuthHandler extends Handler {
        AuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            Logger.d(TAG, "auth handler got msg:" + msg.what);

            final AuthRequest request = (AuthRequest) msg.obj;

            // Once a request is done, any later message for it is dropped, for example a carrier
            // success arriving after the 2005 timeout.
            if (request.done) {
                Logger.d(TAG, "alreadyDone auth not send:" + msg.what);
                return;
            }

            // 运营商相关消息，重新分发到对应运营商
            if (msg.what == 1 || msg.what == 2 || msg.what == 3) {
                String carrier = request.resolveCarrier(request.carrier);
                dispatchToCarrier(request.config, carrier, request);
                return;
            }

            // The report code starts as the raw message code, and the cases below may overwrite
            // it, for example with 2014 or 2010.
            request.report.code = msg.what;
            boolean encryptFailed = false;
            boolean hasPermission = true;

            switch (msg.what) {
                case 2000: // 获取token成功
                    VerifyStatManager.getInstance().onTokenFetched(context, true);

                    String appKey = JCoreInterface.getAppKey();
                    long uid = JCoreInterface.getUid();
                    String encrypt = "";

                    // Without an appKey nothing is encrypted, so encrypt stays empty and success
                    // becomes 2014.
                    if (!TextUtils.isEmpty(appKey)) {
                        try {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("uid", uid);
                            jSONObject.put("token", request.result);
                            jSONObject.put("carrier", request.carrier);
                            jSONObject.put("platform", "a");
                            jSONObject.put("type", "verify");
                            jSONObject.put("sdk_ver", "2.6.0");

                            // The key is the 16 characters at indexes 8 through 23 of the appKey
                            // hash; a hash shorter than 24 characters throws, the error is caught
                            // and the result becomes 2014.
                            String key = CryptoUtils.hash(appKey).substring(8, 24);
                            encrypt = AesEncryptor.encrypt(jSONObject.toString(), key);
                        } catch (Throwable e) {
                            Logger.d(TAG, "token encrypt error:" + e.getMessage());
                        }
                    } else {
                        Logger.d(TAG, "token not encrypted , appKey is:  " + appKey + " , uid is :  " + uid);
                    }

                    // Only a non-empty ciphertext replaces the raw token; otherwise the success is
                    // reported as internal error 2014.
                    if (!TextUtils.isEmpty(encrypt)) {
                        request.result = encrypt;
                        break;
                    }
                    request.report.code = 2014;
                    request.report.message = "internal error while requesting token";
                    encryptFailed = true;
                    break;
                case 2001:// 获取token失败
                    // A missing READ_PHONE_STATE permission turns the failure into 2010 and skips
                    // the retry.
                    if (AndroidUtils.isPhoneStatePermissionMissing(request.context)) {
                        request.report.code = 2010;
                        request.result = "don't have READ_PHONE_STATE permission";
                        hasPermission = false;
                        break;
                    }
                    request.result = "fetch token failed";
                    // 重试
                    if (!request.retried && request.report.canRetry()) {
                        request.report.code = 2006;
                        request.result = "fetch config failed";
                        request.resetForRetry();
                        request.report = new VerifyReport(request.logType, request.sessionId, request.timeout, request.beginTime);
                        checkAndRequest(false, request);
                        return;
                    }
                    break;
                case 2005:
                    request.result = "request timeout";
                    break;
                case 2006:
                    request.result = "fetch config failed";
                    break;
                case 2017: // 运营商配置失效
                    request.result = "carrier config invalid.";
                    // The config refresh runs through runInExecutor rather than on the handler
                    // thread; this request still fails with 2017.
                    runInExecutor(new Runnable() {
                        @Override
                        public void run() {
                            VerifyConfigManager.getInstance().refreshConfig(context, null);
                        }
                    });
                    break;
                case 6006:// 预取号token过期
                    request.result = "prelogin scrip expired.";
                    break;
                default:
                    break;
            }

            // Removes only this request's pending timeout, leaving timeouts of other requests in
            // place.
            removeMessages(2005, request);

            request.complete();

            Message m = getInstance().mainHandler.obtainMessage();
            m.what = 11;
            m.obj = request;

            // arg1 carries the final code: 2014 when encryption failed, 2010 when the permission
            // is missing, otherwise the incoming code, for example 2005 or 6006.
            if (encryptFailed) {
                m.arg1 = 2014;
            } else if (hasPermission) {
                m.arg1 = msg.what;
            } else {
                m.arg1 = 2010;
            }
            getInstance().mainHandler.sendMessage(m);
        }
    }

    /**
     * Callable wrapper so checkAndRequest can run inside a FutureTask; its true result is never
     * read, and get only waits for completion or timeout.
     */
    private class TokenTask implements Callable {

        private AuthRequest request;

        TokenTask(AuthRequest request) {
            this.request = request;
        }

        public Boolean requestTokenCheck() {
            checkAndRequest(true, request);
            return true;
        }

        @Override
        public Object call() throws Exception {
            return requestTokenCheck();
        }
    }

    /**
     * isRealCheck is true on the first attempt from TokenTask and false on AuthHandler's retry; a
     * failed config check returns without dispatching here.
     */
    private void checkAndRequest(boolean isRealCheck, AuthRequest request) {
        //先检查config是否有效
        if (!VerifyConfigManager.getInstance().checkConfig(isRealCheck, "verify_info", request))
            return;
        //检查appkey是否支持认证
        if (!request.config.isSupported("verify_info")) {
            request.result = "appkey is not support verify";
            request.sendCode(4031);
            return;
        }

        final String netOperator;
        netOperator = AndroidUtils.getNetOperator(request.context);
        Logger.d(TAG, "android get net operator=" + netOperator);

        // The carrier is resolved from the device's current network operator, unlike the
        // redispatch in AuthHandler, which starts from request.carrier.
        String operator = request.resolveCarrier(netOperator);
        dispatchToCarrier(request.config, operator, request);
    }

    /**
     * Picks the helper for "CT", "CM" or "CU" and returns as soon as a token request is started;
     * results arrive later as codes on the request's handler.
     */
    private void dispatchToCarrier(VerifyConfig config, String operator, AuthRequest request) {
        int errCode = 2001;

        if ("CT".equals(operator)) {
            CtAuthHelper ctApi = CtAuthHelper.getInstance(context);
            if (ctApi == null) {
                Logger.e(TAG, "CtAuthHelper is null");
                errCode = 3;//没有中国电信的SDK
            } else {
                // Only the CT helper also receives the request's context alongside its app id and
                // key.
                ctApi.requestToken(request.context, config.carrierConfig.ctAppId, config.carrierConfig.ctAppKey, request);
                return;
            }
        } else if ("CM".equals(operator)) {  //中国移动
            CmAuthHelper auth = CmAuthHelper.getInstance(context);
            if (auth == null) {
                Logger.e(TAG, "CmAuthHelper is null");
                errCode = 1;// 没有CM SDK
            } else {
                auth.requestToken(config.carrierConfig.cmAppId, config.carrierConfig.cmAppKey, request);
                return;
            }
        } else if ("CU".equals(operator)) {  //中国联通
            CuAuthHelper auth = CuAuthHelper.getInstance(context);
            if (auth == null) {
                Logger.e(TAG, "CuAuthHelper is null");
                errCode = 2; // 没有中国联通的SDK
            } else {
                auth.requestToken(config.carrierConfig.cuAppId, config.carrierConfig.cuAppKey, request);
                return;
            }
        }

        // Reached with 1, 2 or 3 when the matching carrier helper is missing, or with 2001 when
        // the operator is none of the three.
        request.sendCode(errCode);
    }


}
