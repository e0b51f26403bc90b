/*
 * Wraps the app's configuration and reporting endpoints as RxJava Observables on one shared
 * instance. Each public method builds the same kind of chain: it makes a request carrying a server
 * URL, sends it through HttpClient as a GET or POST, and parses the result with EmptyResultParser
 * or with ObjectResultParser for the expected model class. The chain then casts the parsed data,
 * sometimes stores it in AppConfig, and attaches a LoggingObserver tagged with the endpoint. No
 * request is sent until the caller subscribes, but reportDeviceIds starts its device-id lookup as
 * soon as it is called. The private static helpers are the steps of these chains and are passed in
 * as method references.
 */
package com.lormedex.user.api;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.lormedex.user.api.model.TimerPushConfig;
import com.lormedex.user.api.model.UpdateInfo;
import com.lormedex.user.api.request.DeviceInfoRequest;
import com.lormedex.user.api.request.JpushRequest;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.AppIdsHelper;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ValueStore;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.ToastUtils;

public class AppConfigRepository {

    /**
     * Created eagerly. The class has no mutable fields, so calls share only the state kept in
     * AppConfig and HttpClient.
     */
    private static final AppConfigRepository INSTANCE = new AppConfigRepository();

    public static AppConfigRepository getInstance() {
        return INSTANCE;
    }

    /**
     * @param registrationId 推送的id
     */
    public Observable<ApiResponse2> registerJpush(String registrationId) {
        // The filter drops an empty id. The Observable then completes without emitting, no request
        // is made, and onJpushRegistered never runs.
        return Observable.just(registrationId)
                .filter(AppConfigRepository::isNotEmpty)
                .map(AppConfigRepository::buildJpushRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .doOnNext(AppConfigRepository::onJpushRegistered)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appReportJPushRegisterationId));
    }

    private static boolean isNotEmpty(String s) throws Exception {
        return !TextUtils.isEmpty(s);
    }

    private static JpushRequest buildJpushRequest(String s) throws Exception {
        JpushRequest request = new JpushRequest();
        request.registrationId = s;
        request.url = ApiUrls.buildServerUrl(ApiUrls.appReportJPushRegisterationId);
        return request;
    }

    /**
     * Runs for each response that passes EmptyResultParser; it marks the registration as done in
     * AppConfig and ignores the response contents.
     */
    private static void onJpushRegistered(ApiResponse2 response) throws Exception {
        AppConfig.getInstance().updateJpushRegistrationStatus(true);
    }

    public Observable<ApiResponse2> reportDeviceIds() {
        Logger.d("准备上报 deviceId");
        // The ReplayProcessor keeps the id that the AppIdsHelper callback delivers, so a
        // subscriber that arrives after the callback has fired still receives it. Until the
        // callback fires, the chain below waits.
        io.reactivex.processors.ReplayProcessor<String> oaidProcessor = io.reactivex.processors.ReplayProcessor.create();
        AppIdsHelper appIdsHelper = new AppIdsHelper((oaid, vaid, aaid) -> {
            Logger.d("oaid: " + oaid + " , vaid:" + vaid + " , aaid:" + aaid);
            // A null oaid becomes an empty string because RxJava 2 rejects null items. onComplete
            // follows, so the stream ends after this single id.
            oaidProcessor.onNext(oaid == null ? "" : oaid);
            oaidProcessor.onComplete();
        });
        // The lookup starts here, when reportDeviceIds is called, not when the returned Observable
        // is subscribed.
        appIdsHelper.getDeviceIds(ToastUtils.getContext());

        return oaidProcessor.toObservable()
                .map(AppConfigRepository::buildDeviceInfoRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .subscribeOn(Schedulers.io())
                .doOnNext(AppConfigRepository::logUploadSuccess)
                .doOnError(new Consumer(){

                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives an Object, so it is cast to Throwable.
                        // logError logs "error" when the throwable has no message.
                        logError((Throwable) o);
                    }

                    public void logError(Throwable error) throws Exception {
                        Logger.e(error.getMessage() == null ? "error" : error.getMessage(), error);
                    }
                })
                .doOnEach(new LoggingObserver(ApiUrls.appReportDeviceId));
    }

    /**
     * Reads the device id, MAC and IMEI at request time and RSA-encrypts each one with the key
     * that ValueStore holds under "public_key". A non-empty oaid is encrypted the same way, and an
     * empty oaid leaves request.oaid unset.
     */
    private static DeviceInfoRequest buildDeviceInfoRequest(String oaid) throws Exception {
        String deviceId = DeviceInfo.getDeviceId(ToastUtils.getContext());
        String mac = DeviceInfo.getMacAddress(ToastUtils.getContext());
        String imei = DeviceInfo.getImei(ToastUtils.getContext());
        Logger.d("deviceId: " + deviceId + " ,macAddress: " + mac + " ,imei: " + imei + " ,oaid: " + oaid);
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.deviceId = (RsaUtils.encrypt((String) ValueStore.get("public_key"), deviceId));
        request.macAddress = (RsaUtils.encrypt((String) ValueStore.get("public_key"), mac));
        request.imei = (RsaUtils.encrypt((String) ValueStore.get("public_key"), imei));
        if (!TextUtils.isEmpty(oaid)) {
            request.oaid = (RsaUtils.encrypt((String) ValueStore.get("public_key"), oaid));
        }
        request.url = ApiUrls.buildServerUrl(ApiUrls.appReportDeviceId);
        return request;
    }

    private static void logUploadSuccess(ApiResponse2 response) throws Exception {
        LogUtils.log("AppConfigRepository", "上报成功了 ： ");
    }

    public Observable<AppConfig> fetchAppConfig() {
        // fromCallable builds the request only at subscription. The parsed config is written into
        // the AppConfig singleton before it is emitted. No SchedulerTransformer or subscribeOn is
        // applied here, so the threading is left to the caller and to HttpClient.
        return Observable.fromCallable(AppConfigRepository::buildConfigRequest)
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(AppConfig.class))
                .map(AppConfigRepository::extractAppConfig)
                .map(AppConfigRepository::saveAppConfig)
                .doOnEach(new LoggingObserver(ApiUrls.appGetConfig));
    }

    private static BaseRequest buildConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appGetConfig);
        return request;
    }

    /**
     * The cast depends on the parser having been built for AppConfig.class; every extract helper
     * below relies on the same pairing with its own class.
     */
    private static AppConfig extractAppConfig(ApiResponse response) throws Exception {
        return (AppConfig) response.data;
    }

    /**
     * Merges the fetched config into the shared AppConfig instance through updateInfo and then
     * returns its argument unchanged, so it fits a map step.
     */
    private static AppConfig saveAppConfig(AppConfig config) throws Exception {
        AppConfig.getInstance().updateInfo(config);
        return config;
    }

    public Observable<AppLevelIcon> fetchAppLevelIcon(String key) {
        // Unlike the fromCallable methods, just creates a single BaseRequest when
        // fetchAppLevelIcon is called. Every subscription to the returned Observable reuses that
        // object, and applyLevelUrl rewrites its url each time.
        return Observable.just(new BaseRequest())
                .map(AppConfigRepository::applyLevelUrl)
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(AppLevelIcon.class))
                .map(AppConfigRepository::extractAppLevelIcon)
                .doOnNext(icon -> {
                    // The caller's key goes with the icon data to AppConfig.parseLevelConfigInfo
                    // before the item reaches the subscriber.
                    saveLevelConfig(key, icon);
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appGetLevelConfig));
    }

    private static BaseRequest applyLevelUrl(BaseRequest request) throws Exception {
        request.url = ApiUrls.buildServerUrl(ApiUrls.appGetLevelConfig);
        return request;
    }

    private static AppLevelIcon extractAppLevelIcon(ApiResponse response) throws Exception {
        return (AppLevelIcon) response.data;
    }

    private static void saveLevelConfig(String key, AppLevelIcon appLevelIcon) throws Exception {
        AppConfig.getInstance().parseLevelConfigInfo(appLevelIcon, key);
    }

    /**
     * Fetched from the appLatestVersionAndroid endpoint and parsed as an UpdateInfo.
     */
    public Observable<UpdateInfo> checkUpdate() {
        // Sent as a POST, with only the url set on the request.
        return Observable.fromCallable(AppConfigRepository::buildUpdateRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(UpdateInfo.class))
                .map(AppConfigRepository::extractUpdateInfo)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appLatestVersionAndroid));
    }

    private static BaseRequest buildUpdateRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appLatestVersionAndroid);
        return request;
    }

    private static UpdateInfo extractUpdateInfo(ApiResponse response) throws Exception {
        return (UpdateInfo) response.data;
    }

    public Observable<ApiResponse2> fetchSettings() {
        // Only success or failure counts here: the response goes through EmptyResultParser,
        // nothing is stored, and no SchedulerTransformer is applied.
        return Observable.fromCallable(AppConfigRepository::buildSettingsRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .doOnEach(new LoggingObserver(ApiUrls.appInit));
    }

    private static BaseRequest buildSettingsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appInit);
        return request;
    }

    public Observable<MedalConfig> fetchMedalConfig() {
        return Observable.fromCallable(AppConfigRepository::buildMedalRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(MedalConfig.class))
                .map(AppConfigRepository::extractMedalConfig)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appGetMedalsConfig));

    }

    private static BaseRequest buildMedalRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appGetMedalsConfig);
        return request;
    }

    private static MedalConfig extractMedalConfig(ApiResponse response) throws Exception {
        return (MedalConfig) response.data;
    }

    //  定时推送配置
    public Observable<TimerPushConfig> fetchTimerPush() {
        // The path is written inline rather than taken from ApiUrls, and the same string tags the
        // LoggingObserver so the log entries match the request.
        return Observable.fromCallable(AppConfigRepository::buildTimerPushRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(TimerPushConfig.class))
                .map(AppConfigRepository::extractTimerPush)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/app/timerPush"));
    }

    private static BaseRequest buildTimerPushRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/app/timerPush");
        return request;
    }

    private static TimerPushConfig extractTimerPush(ApiResponse response) throws Exception {
        return (TimerPushConfig) response.data;
    }

    public Observable<SenseModel> fetchSenseModel() {
        // Uses GET, like fetchAppConfig and fetchAppLevelIcon; every other request method in this
        // class uses POST.
        return Observable.fromCallable(AppConfigRepository::buildSenseRequest)
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(SenseModel.class))
                .map(AppConfigRepository::extractSenseModel)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/effect/senseTime"));
    }

    private static BaseRequest buildSenseRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/effect/senseTime");
        return request;
    }

    private static SenseModel extractSenseModel(ApiResponse response) throws Exception {
        return (SenseModel) response.data;
    }

    /**
     * A mutable pair of strings with public fields and no equality or hashing of its own.
     */
    public final static class StringPair {
        public String first;
        public String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
