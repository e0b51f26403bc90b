/*
 * Sends changes to the user's settings (recharge-record visibility, feedback, call permissions and
 * prices, profile visibility flags) to the server as RxJava Observables. Each method follows the
 * same chain: it builds a request in Observable.fromCallable, hands it to the shared HttpClient
 * through flatMap, passes the reply through ResultParser and then RxTransformer, and logs every
 * notification with doOnEach. The class keeps no state of its own, and only the HttpClient is
 * shared. Nothing is sent until a caller subscribes.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.zenlemex.chatapp.mine.setting.model.ChargeSetRequest;
import com.zenlemex.chatapp.mine.setting.model.FeedbackRequest;
import com.zenlemex.chatapp.mine.setting.model.HideFamiliarRankRequest;
import com.zenlemex.chatapp.mine.setting.model.SettingConfigRequest;
import com.zenlemex.chatapp.mine.setting.model.ShowRechargeRecordRequest;

import io.reactivex.Observable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ResultParser;
import tv.zenlemex.core.rx.RxTransformer;

/**
 * 设置仓库
 * <p>
 * 封装设置相关的网络请求
 * </p>
 */
public class SettingRepository {

    /**
     * Created eagerly when the class loads. The class has no fields to guard, so one shared
     * instance can serve every caller.
     */
    private static final SettingRepository INSTANCE = new SettingRepository();

    /**
     * Private so that getInstance is the only way to reach the repository.
     */
    private SettingRepository() {
    }

    public static SettingRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 设置充值明细是否可见
     * @param uid 用户 ID
     * @param isShow 是否显示
     */
    public Observable<ApiResponse> showRechargeRecord(final String uid, final boolean isShow) {
        // fromCallable defers building the request until subscription, so each subscribe builds
        // and sends a fresh request, and an Observable that is never subscribed sends nothing.
        return Observable.fromCallable(() -> {
            ShowRechargeRecordRequest req = new ShowRechargeRecordRequest();
            // The same path literal is passed to LoggingObserver below, so change both together or
            // the log will name the wrong endpoint.
            req.url = ApiUrls.buildServerUrl("/recharge/showRecord");
            req.uid = uid;
            // The server field is an int, so true maps to 1 and false to 0.
            req.show = isShow ? 1 : 0;
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver("/recharge/showRecord"));
    }

    /**
     * 提交反馈意见
     * @param connectWay 联系方式
     * @param content 反馈内容
     * @param phoneType 手机型号（设备）
     * @param phoneSys 手机版本（系统）
     */
    public Observable<ApiResponse> submitFeedback(
            final String connectWay,
            final String content,
            final String phoneType,
            final String phoneSys) {
        return Observable.fromCallable(() -> {
            FeedbackRequest req = new FeedbackRequest();
            // The endpoint comes from the ApiUrls constant, and the same constant labels the log
            // entry.
            req.url = ApiUrls.buildServerUrl(ApiUrls.appFeedback);
            req.content = content;
            // The parameter connectWay fills the request's contactWay field, phoneType fills
            // device and phoneSys fills system, so the names differ between the two sides.
            req.contactWay = connectWay;
            req.device = phoneType;
            req.system = phoneSys;
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver(ApiUrls.appFeedback));
    }

    /**
     * 设置语音通话是否允许接收
     * @param isAllow 是否允许
     */
    public Observable<ApiResponse> updateAudioAllow(final boolean isAllow) {
        return Observable.fromCallable(() -> {
            // The factory fills the setting field, and the url is set afterwards. The five
            // ChargeSetRequest methods all post to mfUserEditInfo and differ only in which factory
            // they call.
            ChargeSetRequest req = ChargeSetRequest.createFromAudioAllow(isAllow);
            req.url = ApiUrls.buildServerUrl(ApiUrls.mfUserEditInfo);
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver(ApiUrls.mfUserEditInfo));
    }

    /**
     * 设置视频通话是否允许接收
     */
    public Observable<ApiResponse> updateVideoAllow(final boolean isAllow) {
        return Observable.fromCallable(() -> {
            // Same endpoint as updateAudioAllow. Only the factory differs, so the two call types
            // are told apart by the request body alone.
            ChargeSetRequest req = ChargeSetRequest.createFromVideoAllow(isAllow);
            req.url = ApiUrls.buildServerUrl(ApiUrls.mfUserEditInfo);
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver(ApiUrls.mfUserEditInfo));
    }

    /**
     * 设置私信价格
     */
    public Observable<ApiResponse> updateMessagePrice(final int messagePrice) {
        return Observable.fromCallable(() -> {
            // The price is passed to the factory as given, with no range check here, so any bounds
            // are left to the factory or the server.
            ChargeSetRequest req = ChargeSetRequest.createFromMessagePrice(messagePrice);
            req.url = ApiUrls.buildServerUrl(ApiUrls.mfUserEditInfo);
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver(ApiUrls.mfUserEditInfo));
    }

    /**
     * 设置语音通话价格
     */
    public Observable<ApiResponse> updateAudioPrice(final int audioPrice) {
        return Observable.fromCallable(() -> {
            // Same shape as updateMessagePrice: the factory chosen decides which price field is
            // set on the shared edit-info endpoint.
            ChargeSetRequest req = ChargeSetRequest.createFromAudioPrice(audioPrice);
            req.url = ApiUrls.buildServerUrl(ApiUrls.mfUserEditInfo);
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver(ApiUrls.mfUserEditInfo));
    }

    /**
     * 设置视频通话价格
     */
    public Observable<ApiResponse> updateVideoPrice(final int videoPrice) {
        return Observable.fromCallable(() -> {
            // Same shape again, with the video-price factory.
            ChargeSetRequest req = ChargeSetRequest.createFromVideoPrice(videoPrice);
            req.url = ApiUrls.buildServerUrl(ApiUrls.mfUserEditInfo);
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver(ApiUrls.mfUserEditInfo));
    }

    /**
     * 设置是否展示亲密度
     */
    public Observable<ApiResponse> setIntimacyVisible(final boolean isVisible) {
        return Observable.fromCallable(() -> {
            HideFamiliarRankRequest req = new HideFamiliarRankRequest();
            req.url = ApiUrls.buildServerUrl("/mf/user/showIntimacy");
            // The visibility flag maps to 1 for visible and 0 for hidden. HideFamiliarRankRequest
            // is reused for the angel setting below, with only the URL changed.
            req.status = isVisible ? 1 : 0;
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver("/mf/user/showIntimacy"));
    }

    /**
     * 设置是否展示守护天使
     */
    public Observable<ApiResponse> setAngelVisible(final boolean isVisible) {
        return Observable.fromCallable(() -> {
            HideFamiliarRankRequest req = new HideFamiliarRankRequest();
            // Same request type and 1/0 mapping as setIntimacyVisible, posted to a different path.
            req.url = ApiUrls.buildServerUrl("/mf/user/showAngel");
            req.status = isVisible ? 1 : 0;
            return req;
        })
        .flatMap(HttpClient.getInstance()::execute)
        .compose(new ResultParser())
        .compose(new RxTransformer())
        .doOnEach(new LoggingObserver("/mf/user/showAngel"));
    }

    /**
     * 设置等级配置
     */
    public Observable<ApiResponse> setLevelVisible(final boolean isVisible) {
        // The factory takes both the URL and the flag. The four setConfig methods share one
        // endpoint and log label and differ only in the factory, which picks the config entry.
        return Observable.fromCallable(() -> SettingConfigRequest.createLevelRequest(
                ApiUrls.buildServerUrl("/mf/user/setConfig"), isVisible))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    /**
     * 设置礼物配置
     */
    public Observable<ApiResponse> setGiftVisible(final boolean isVisible) {
        // Same endpoint as setLevelVisible; the gift factory decides which config entry the flag
        // sets.
        return Observable.fromCallable(() -> SettingConfigRequest.createGiftRequest(
                ApiUrls.buildServerUrl("/mf/user/setConfig"), isVisible))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    /**
     * 设置离线提醒
     */
    public Observable<ApiResponse> setOfflineRemind(final boolean isOpen) {
        // Same setConfig endpoint; isOpen is passed straight to the offline-remind factory.
        return Observable.fromCallable(() -> SettingConfigRequest.createOfflineRemindRequest(
                ApiUrls.buildServerUrl("/mf/user/setConfig"), isOpen))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    /**
     * 设置是否隐藏关注的人
     */
    public Observable<ApiResponse> setHideAttention(final boolean isUnOpen) {
        // isUnOpen is passed through unchanged, so what true means on the server is decided by
        // createHideAttentionRequest.
        return Observable.fromCallable(() -> SettingConfigRequest.createHideAttentionRequest(
                ApiUrls.buildServerUrl("/mf/user/setConfig"), isUnOpen))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ResultParser())
                .compose(new RxTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }
}
