/*
 * Sets up the application process at start. Every process gets routing, screen metrics, login, IM,
 * sharing, image and album loading, an HTTP response cache and a reflective hidden-API tweak. Only
 * the main process goes on to register for bus events, set up HTTP, start push and the X5
 * environment on a background thread, ping the server, and set up crash reporting, IM config,
 * support chat, the video licence and recording modules. pingServer keeps retryCount and
 * okHttpClient between attempts, and after repeated network failures it moves to the alternate
 * domain and carries the old cookies over. Config singletons load on their own thread, which
 * onCreate does not wait for.
 */
package com.zenlemex.chatapp;

import android.app.Activity;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.WelcomeActivity;
import com.lormedex.calridex.app.AppInitializer;
import com.lormedex.calridex.call.CaptchaNeededEvent;
import com.lormedex.calridex.common.observer.CookieUtil;
import com.lormedex.calridex.config.DomainConfig;
import com.lormedex.calridex.live.LicenceHelper;
import com.fourwy.mlynf.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.impl.ImageLoaderImpl;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.DefaultAlbumLoader;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.basemodule.utils.PreferenceUtils;
import com.gj.basemodule.utils.ValueStore;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.config.RongConfig;
import com.zenlemex.chatpay.common.pay.WxConfig;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.OneKeyLoginHelper;
import com.zenlemex.login.loader.UmengInit;
import com.zenlemex.login.model.MFConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sobot.chat.ZCSobotApi;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ugc.TXUGCBase;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.CoreConfig;
import tv.zenlemex.core.CoreSdk;
import tv.zenlemex.core.image.glide.GlideImageLoader;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.cookie.PersistentCookieStore;
import tv.zenlemex.core.util.CloseUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

public class ChatApp extends BaseApp {

    private static final String TAG = "ChatApp";
    static {
        // Runs when the class loads, before onCreate, so every SmartRefreshLayout gets the classic
        // header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, refreshLayout) -> createRefreshHeader(context, refreshLayout));
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, refreshLayout) -> createRefreshFooter(context, refreshLayout));
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
        return new ClassicsHeader(context);
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
        return new ClassicsFooter(context).setDrawableSize(20.0F);
    }
    /**
     * Built on first use by pingServer and then reused by its retries, so the persistent cookie
     * store is attached only once.
     */
    private OkHttpClient okHttpClient;
    /**
     * Filled in onCreate and copied into CalridexApp.displayMetrics, so both share one
     * DisplayMetrics object.
     */
    public static DisplayMetrics displayMetrics;

    /**
     * Counts ping failures from a timeout, a refused connection or an unknown host. Failures 1 and
     * 2 schedule another ping, and failure 3 switches the domain.
     */
    private int retryCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        Log.d(TAG, "onCreate start()----------- : " + start);

        ARouter.init(this);
        LogUtils.debug(TAG, "ChatApp onCreate ----- ");
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
        displayMetrics = appContext.getResources().getDisplayMetrics();
        CalridexApp.displayMetrics = displayMetrics;

        LoginHelper.init(this);
        loadPublicKey();
        loadConfigsAsync();
        initLoginModule();
        initRongIm();
        initShareSdk();
        initImageAndAlbum();
        registerLifecycleCallbacks();

        // This block runs only when the current process name equals the package name, which is the
        // main process; other processes of the app skip it.
        String processName = getPackageName();
        if (processName.equals(getProcessName(this))) {
            // EventBus throws if the same subscriber registers twice, so registration is checked
            // first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // HttpManager must be ready before pingServer, because its failure path reads and
            // saves cookies through HttpManager.
            HttpManager.getInstance().init(this, Consts.BASE_URL_SERVER, false);
            initAsyncSdks();
            pingServer();
            initCrashReport();
            //初始化IM
            RongConfig.getInstance().init(this);
            initSobotSdk();
            //初始化腾讯License
            TXUGCBase.getInstance().setLicence(this, ToastUtils.getString(R.string.tencent_video_license), ToastUtils.getString(R.string.tencent_video_key));
            // the live SDK's version, which LogUploader reads to find the SDK's logs (stored as MainActivity does)
            PreferenceUtils.putString(this, "liteav_sdk_version", TXLiveBase.getSDKVersionStr());
            initRecordModules();
        }
        // Runs in every process, outside the main-process block.
        disableHiddenApiWarning();
        Log.d(TAG, "onCreate end()----------- : " + (System.currentTimeMillis() - start));
    }

    /**
     * Installs a 10 MiB (10 * 1024 * 1024 = 10485760 bytes) response cache in the HTTP cache
     * directory. If the install fails, the stack trace is printed and startup continues.
     */
    private void registerLifecycleCallbacks() {
        try {
            HttpResponseCache.install(FileUtils.getHttpCacheDir(this), 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both memory callbacks pass straight through to the image loader so it can drop cached
        // images.
        ImageLoader.getInstance().clearMemory(appContext);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.getInstance().trimMemory(appContext, level);
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), WxConfig.BUGLY_APP_ID, false);
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().id)) {
            CrashReport.setUserId(UserInfoConfig.getInstance().id);
        }
    }

    private void initSobotSdk() {
        ZCSobotApi.initSobotSDK(this, "YOUR_SOBOT_APP_KEY", "");
    }

    /**
     * 日志中隐藏Cookie的值
     */
    private static String maskCookieValue(Cookie cookie) {
        // replaceFirst masks only the first '=' value, up to the next ';'. For example, "sid=abc;
        // path=/" becomes "sid=***; path=/", and attributes such as path stay readable.
        return cookie.toString().replaceFirst("=[^;]*", "=***");
    }

    /**
     * Requests /app/ping on the current target host. It does nothing when there is no network.
     */
    private void pingServer() {
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .cookieJar(new PersistentCookieStore(this))
                    .build();
        }
        String url = "https://" + AppPrefs.getInstance().targetIp + "/app/ping";
        Request request = new Request.Builder()
                .url(url)
                .build();
        // onResponse has an empty body, so any HTTP response, whatever its status, ends the
        // sequence with no retry and no domain switch.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls back on its own thread; posting to the UI thread keeps retryCount
                // and the domain switch on the main thread, the same thread the timer retries use.
                ToastUtils.runOnUiThread(() -> {
                    // Other IOExceptions are ignored: no retry is scheduled and the domain is not
                    // changed.
                    if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof UnknownHostException) {
                        retryCount++;
                        if (retryCount <= 2) {
                            // Waits 3 seconds, then pings again on the main thread with the same
                            // client.
                            Observable.timer(3L, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((Consumer<Long>) l -> pingServer());
                        } else {
                            Logger.d((Object) ("旧的Cookie域名：" + AppPrefs.getInstance().targetIp));
                            for (Cookie cookie : HttpManager.getInstance().getAllCookies()) {
                                LogUtils.log("旧Cookie", maskCookieValue(cookie), true);
                            }
                            // Cookies are read for the old host before setTargetIp changes it, so
                            // they can be saved again under the new cookie domain below.
                            List<Cookie> cookies = HttpManager.getInstance().getCookies(AppPrefs.getInstance().targetIp);
                            if (cookies != null) {
                                for (Cookie cookie : cookies) {
                                    Logger.e("旧Cookie: " + maskCookieValue(cookie), new Object[0]);
                                }
                            }
                            // The alternate domain is stored first, then Consts.resetDomain runs,
                            // so that Consts.getCookieDomain returns the new domain when the
                            // cookies are saved.
                            AppPrefs.getInstance().setTargetIp(AppPrefs.getAlternateDomain());
                            Consts.resetDomain();
                            Logger.i("新域名。 " + Consts.getCookieDomain(), new Object[0]);
                            HttpManager.getInstance().saveCookies(cookies, Consts.getCookieDomain());
                            CookieUtil.syncCookies();
                            for (Cookie cookie : HttpManager.getInstance().getAllCookies()) {
                                LogUtils.log("新Cookie", maskCookieValue(cookie), true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * preInit always runs. The full Umeng init runs only after the user has agreed to the privacy
     * terms.
     */
    private void initLoginModule() {
        UmengInit.INSTANCE.preInit(this);
        if (PrivacyUtils.isAgreePrivacy()) {
            UmengInit.INSTANCE.init(this);
        }

    }

    private void initAsyncSdks() {
        // Runs initPushAndX5 on a new thread, so push and X5 setup do not block onCreate.
        Observable.fromCallable((Callable<Integer>) this::initPushAndX5)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new DefaultObserver());
    }

    /**
     * Push and one-key login start only after privacy consent; the X5 environment starts either
     * way. The method returns 0 because RxJava 2's fromCallable does not accept a null value.
     */
    private Integer initPushAndX5() throws Exception {
        if (PrivacyUtils.isAgreePrivacy()) {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(appContext);
            OneKeyLoginHelper.initSdk(this);
        }
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), null);
        return 0;
    }

    /**
     * The core SDK and the image loader are set up separately; the image loader uses the mini
     * loading drawable as its placeholder.
     */
    private void initImageAndAlbum() {
        CoreSdk.init(new CoreConfig().setImageLoader(new GlideImageLoader()));
        ImageLoader.init(new ImageLoaderImpl(R.drawable.icon_loading_mini_chat));
        Album.initialize(
                AlbumConfig.newBuilder(this)
                        .setAlbumLoader(new DefaultAlbumLoader())
                        .setLocale(Locale.getDefault())
                        .build()
        );
    }

    /**
     * Sets the shared auth-on-user-info option, then registers the WxConfig keys for each
     * platform. WeChat and QQ use the same file provider authority.
     */
    private void initShareSdk() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(appContext).setShareConfig(config);
        //sina
        PlatformConfig.setSinaWeibo(WxConfig.SINA_APP_KEY, WxConfig.SINA_APP_SECRET, "http://sns.whalecloud.com/sina2/callback");
        //wechat
        PlatformConfig.setWeixin(WxConfig.WX_APP_ID, WxConfig.WX_APP_SECRET);
        PlatformConfig.setWXFileProvider("com.fourwy.mlynf.fileprovider");
        //qq
        PlatformConfig.setQQZone(WxConfig.QQ_APP_ID, WxConfig.QQ_APP_KEY);
        PlatformConfig.setQQFileProvider("com.fourwy.mlynf.fileprovider");
    }

     /**
     * 初始化IM
     */
    private void initRongIm() {
        // The IM SDK starts in the main process or in the process named io.rong.push, and in no
        // other process.
        if (appContext.getApplicationInfo().packageName
                .equals(ActivityUtils.getCurrentProcessName(appContext.getApplicationContext())) ||
                "io.rong.push"
                        .equals(ActivityUtils.getCurrentProcessName(appContext.getApplicationContext()))) {
            RongCloudDelegate.getInstance().init(this);
        }
    }

    private void initRecordModules() {
        // The licence state is reset before AppInitializer runs.
        LicenceHelper.INSTANCE.reset();
        AppInitializer.init(this);
    }

    /**
     * 加载配置
     */
    private void loadConfigsAsync() {
        // A plain thread loads the config singletons in this order. onCreate carries on without
        // waiting, so code running soon after it cannot count on these being ready.
        new Thread() {
            @Override
            public void run() {
                // Called only so that the singleton gets created on this thread.
                DomainConfig.getInstance();
                AppConfig.getInstance().init(appContext);
                UserInfoConfig.getInstance().init(appContext);
                MFConfig.getInstance().init(appContext);
            }
        }.start();
    }

    /**
     * Android calls onTerminate only in emulated processes. Here it unregisters from the bus in
     * the main process, marks AppPrefs as terminated, and ends the VM.
     */
    @Override
    public void onTerminate() {
        String processName = this.getPackageName();
        if (processName.equals(getProcessName(this))) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        AppPrefs.getInstance().terminated = true;
        super.onTerminate();
        System.exit(0);
    }

    /**
     * Called on the main thread for each captcha event. It is skipped when there is no current
     * activity reference or when the welcome screen is showing; otherwise validation starts from
     * that activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CaptchaNeededEvent event) {
        if (getCurrentActivityRef() == null)
            return;
        if (!(getCurrentActivityRef().get() instanceof WelcomeActivity)) {
            GTValidateRequest.getInstance().validate(getCurrentActivityRef());
        }
    }

    @Override
    public void recordActivity(WeakReference<Activity> currentRef) {
        // Called for each recorded activity, keeping CalridexApp's static app and activity reference
        // in step with this app.
        CalridexApp.app = this;
        CalridexApp.setActivityRef(currentRef);
    }

    /**
     * Reads the raw public_key resource in one read sized by available(), removes the PEM BEGIN
     * and END lines, trims the ends, and stores the rest under "public_key". Line breaks inside
     * the body are kept. If reading fails, only the stack trace is printed.
     */
    private void loadPublicKey() {
        InputStream inputStream = null;
        try {
            inputStream = appContext.getResources().openRawResource(R.raw.public_key);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            ValueStore.put("public_key", new String(buffer, "utf-8").replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Uses reflection in two independent steps. Step one makes PackageParser$Package's String
     * constructor accessible. Step two sets ActivityThread's mHiddenApiWarningShown flag to true
     * on the current thread object, so the platform treats that warning as already shown. A
     * failure in one step does not stop the other.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> packageParserPackageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = packageParserPackageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object o = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(o, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
