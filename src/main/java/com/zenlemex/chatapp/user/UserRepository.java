/*
 * Wraps the user-related server calls as RxJava Observables and keeps a small "checked today"
 * timestamp per key in a SharedPreferences file. Nearly every public method follows the same
 * chain. A private static builder creates the request inside fromCallable, HttpClient sends it
 * with get or post, and a parser transformer turns the body into an ApiResponse, ListResponse or
 * ApiResponse2. A small mapper then pulls out data, and SchedulerTransformer and LoggingObserver
 * are applied. Because building happens in fromCallable, nothing is sent until someone subscribes,
 * and an exception while building reaches the subscriber as onError.
 */
package com.zenlemex.chatapp.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.utils.RsaUtils;
import com.lormedex.calridex.common.toast.RsaKeys;
import com.lormedex.calridex.user.model.AutoPickupSettingResponse;
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse;
import com.lormedex.calridex.user.model2.CoinPayRequest;
import com.lormedex.calridex.user.model.WhoLikeMeResponse;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.utils.ValueStore;
import com.gj.rong.model.ChatTypeRequest;
import com.gj.rong.model.UserAudioProfile;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.friends.model.DeleteRequest;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.GetAutoPickupVoiceAndTextRequest;
import com.zenlemex.chatapp.friends.model.GetFamiliarRankRequest;
import com.zenlemex.chatapp.friends.model.UpdateRemarksRequest;
import com.zenlemex.chatapp.holders.RewardResultHolder;
import com.zenlemex.chatapp.http.request.DeleteAccountRequest;
import com.zenlemex.chatapp.http.request.FriendGiftRequest;
import com.zenlemex.chatapp.http.request.RewardShowRequest;
import com.zenlemex.chatapp.http.request.RewardTakeRequest;
import com.zenlemex.chatapp.http.request.SendLockSmsRequest;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.RewardShowBean;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.response.RawResultParser;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 用户信息仓库核心类
 */
public class UserRepository {

    /**
     * File that holds one epoch-millis timestamp per key for isCheckedToday and markChecked.
     */
    private static final String PREFS_NAME = "UserRepository";

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final UserRepository INSTANCE = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 获取用户信息
     */
    public Observable<UserInfoConfig> fetchUserInfo() {
        // Sends a GET to /user/getMyInfo and emits the parsed data object; the result is not
        // stored anywhere by this method.
        return Observable.fromCallable(() -> doBuildUserInfo())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserInfoConfig.class))
                .map(resp -> doParseResponse(resp))
                .compose(new SchedulerTransformer<UserInfoConfig>());
    }

    private static BaseRequest doBuildUserInfo() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/user/getMyInfo");
        return request;
    }

    /**
     * Returns resp.data unchanged; in RxJava 2 a map function may not return null, so a response
     * without data ends the stream with a NullPointerException.
     */
    private static UserInfoConfig doParseResponse(ApiResponse<UserInfoConfig> resp) throws Exception {
        return resp.data;
    }

    /**
     * 上传文件
     */
    public Observable<File> uploadFile(String action, String filePath) {
        // The path is wrapped in a File only inside flatMap, so each subscription starts its own
        // upload; action is passed to HttpClient unchanged.
        return Observable.just(filePath)
                .flatMap(path -> doUploadFile(action, path))
                .compose(new SchedulerTransformer<File>());
    }

    private static ObservableSource<File> doUploadFile(String action, String path) throws Exception {
        return HttpClient.getInstance().uploadFile(action, new File(path));
    }

    /**
     * Reads the stored millis for model, or 0 when the key was never marked, and asks TimeUtils
     * whether that time falls today; an unmarked key therefore reports not checked.
     */
    public boolean isCheckedToday(String model) {
        SharedPreferences settings = ToastUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return TimeUtils.isToday(settings.getLong(model, 0));
    }

    // 记录当前时间，标记为今天已检查
    public void markChecked(String model) {
        SharedPreferences settings = ToastUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        // The key is the model string itself, so each model is tracked separately and a repeat
        // call just moves its time forward.
        editor.putLong(model, new Date().getTime());
        editor.apply();
    }

    /**
     * 获取奖励展示信息
     */
    public Observable<RewardShowBean> fetchRewardShow(int taskId) {
        // LoggingObserver is attached last and uses doOnEach, so it sees the item, completion and
        // any error from the whole chain above it.
        return Observable.fromCallable(() -> doBuildReward(taskId))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(RewardShowBean.class))
                .compose(new SchedulerTransformer<>())
                .map(resp -> doParseReward(resp))
                .doOnEach(new LoggingObserver(ApiUrls.mfRewardRewards));
    }

    private static RewardShowRequest doBuildReward(int taskId) throws Exception {
        RewardShowRequest request = new RewardShowRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfRewardRewards);
        request.taskId = taskId;

        return request;
    }

    private static RewardShowBean doParseReward(ApiResponse<RewardShowBean> resp) {
        return resp.data;
    }

    /**
     * Posts the caller's map as request parameters; EmptyResultParser yields an ApiResponse2
     * instead of a data object.
     */
    public Observable<ApiResponse2> saveBaseInfo(Map<String, String> params) {
        return Observable.fromCallable(() -> doBuildParams(params))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<ApiResponse2>())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserSaveBaseInfo));
    }

    private static BaseRequest doBuildParams(Map params) throws Exception {
        BaseRequest request = new BaseRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserSaveBaseInfo);
        // Every entry of params is copied into the request params, and an existing key with the
        // same name is overwritten.
        request.getParams().putAll(params);

        return request;
    }

    /**
     * 获取任务奖励
     */
    public Observable<RewardResultBean> takeReward(String taskId) {
        // After the data is mapped, it is also posted on the default EventBus, and this happens
        // before LoggingObserver sees it, so other screens can react without subscribing here.
        return Observable.fromCallable(() -> doTakeBuild(taskId))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(RewardResultBean.class))
                .compose(new SchedulerTransformer<>())
                .map(resp -> doTakeParseResponse(resp))
                .doOnNext(result -> doSendBus(result))
                .doOnEach(new LoggingObserver(ApiUrls.mfRewardGoRewards));
    }

    private static RewardTakeRequest doTakeBuild(String taskId) throws Exception {
        RewardTakeRequest request = new RewardTakeRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfRewardGoRewards);
        request.taskId = taskId;

        return request;
    }

    private static RewardResultBean doTakeParseResponse(ApiResponse<RewardResultBean> resp) throws Exception {
        return resp.data;
    }

    private static void doSendBus(RewardResultBean result) throws Exception {
        // If posting throws, doOnNext turns the exception into onError for the subscriber.
        EventBus.getDefault().post(new RewardResultHolder(result));
    }

    /**
     * 发送锁号短信
     */
    public Observable<ApiResponse2> sendLockSms(String mobile) {
        return Observable.fromCallable(() -> doBuildSendLockSms(mobile))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<ApiResponse2>())
                .doOnEach(new LoggingObserver(ApiUrls.userSendLockSms));
    }

    private static SendLockSmsRequest doBuildSendLockSms(String mobile) throws Exception {
        SendLockSmsRequest request = new SendLockSmsRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.userSendLockSms);
        // The mobile number is RSA-encrypted with a public key read from ValueStore under
        // "public_key". Because this runs inside fromCallable, an encryption failure reaches the
        // subscriber as onError instead of throwing when sendLockSms is called.
        request.mobile = RsaUtils.encrypt((String) ValueStore.get("public_key"), mobile);

        return request;
    }

    public Observable<List<MyGiftModel>> fetchFriendGifts(String uid, boolean isOther) {
        // The builder takes isOther before uid, the reverse of this method's parameter order.
        return Observable.fromCallable(() -> doBuildFriendGifts(isOther, uid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(MyGiftModel.class))
                .map(list -> doGiftsParseResponse(list))
                .compose(new SchedulerTransformer<List<MyGiftModel>>())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserReceivedGiftList));
    }

    private static FriendGiftRequest doBuildFriendGifts(boolean isOther, String uid) throws Exception {
        FriendGiftRequest request = new FriendGiftRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserReceivedGiftList);
        // The boolean is sent as the int 1 or 0.
        request.isOther = isOther ? 1 : 0;
        request.uid = uid;

        return request;
    }

    private static List<MyGiftModel> doGiftsParseResponse(ListResponse<MyGiftModel> response) throws Exception {
        return response.data;
    }

    /**
     * 一些必要的基本信息获取
     */
    public Observable<UserDetailBean> fetchUserExtraInfo(String uid) {
        return Observable.fromCallable(() -> doBuildExtraInfo(uid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserDetailBean.class))
                .map(resp -> doParseExtraInfo(resp))
                .compose(new SchedulerTransformer<UserDetailBean>())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserExtraInfo));
    }

    /**
     * Reuses FriendGiftRequest but sets only url and uid; isOther is left at whatever the class
     * starts with.
     */
    private static FriendGiftRequest doBuildExtraInfo(String uid) throws Exception {
        FriendGiftRequest request = new FriendGiftRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserExtraInfo);
        request.uid = uid;

        return request;
    }

    private static UserDetailBean doParseExtraInfo(ApiResponse<UserDetailBean> resp) {
        return resp.data;
    }

    public Observable<ApiResponse2> deleteAccount(String vcode) {
        // Uses GET rather than POST, and the verification code is set through setVcode.
        return Observable.fromCallable(() -> doBuildDeleteAccount(vcode))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<ApiResponse2>())
                .doOnEach(new LoggingObserver(ApiUrls.userLockAccount));
    }

    private static DeleteAccountRequest doBuildDeleteAccount(String vcode) throws Exception {
        DeleteAccountRequest request = new DeleteAccountRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userLockAccount);
        request.setVcode(vcode);
        return request;
    }

    public Observable<UserAudioProfile> fetchConfig() {
        // Calls the same endpoint as fetchAudioProfile, but with a plain BaseRequest and no type
        // parameter.
        return Observable.fromCallable(() -> doBuildConfig())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserAudioProfile.class))
                .compose(new SchedulerTransformer<>())
                .map(resp -> doParseConfig(resp))
                .doOnEach(new LoggingObserver(ApiUrls.mfUserInfoColumn));
    }

    private static BaseRequest doBuildConfig() throws Exception {
        BaseRequest request = new BaseRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserInfoColumn);

        return request;
    }

    private static UserAudioProfile doParseConfig(ApiResponse<UserAudioProfile> resp) {
        return resp.data;
    }

    public Observable<UserAudioProfile> fetchAudioProfile(int type) {
        // type travels in a ChatTypeRequest, and the reply is parsed into the same
        // UserAudioProfile as fetchConfig.
        return Observable.fromCallable(() -> doBuildAudioProfile(type))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserAudioProfile.class))
                .compose(new SchedulerTransformer<>())
                .map(resp -> doParseAudioProfile(resp))
                .doOnEach(new LoggingObserver(ApiUrls.mfUserInfoColumn));
    }

    private static ChatTypeRequest doBuildAudioProfile(int type) throws Exception {
        ChatTypeRequest request = new ChatTypeRequest();

        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserInfoColumn);
        request.type = type;

        return request;
    }

    private static UserAudioProfile doParseAudioProfile(ApiResponse<UserAudioProfile> resp) {
        return resp.data;
    }

    public Observable<List<FamiliarRankBean>> fetchFamiliarRank(int page, String uid) {
        // The endpoint path is written as a literal here and again in doBuildIntimacy, so the two
        // must change together.
        return Observable.fromCallable(() -> doBuildIntimacy(page, uid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(FamiliarRankBean.class))
                .map(resp -> doIntimacyResponse(resp))
                .compose(new SchedulerTransformer<List<FamiliarRankBean>>())
                .doOnEach(new LoggingObserver("/mf/user/intimacyList"));
    }

    private static GetFamiliarRankRequest doBuildIntimacy(int page, String uid) throws Exception {
        GetFamiliarRankRequest request = new GetFamiliarRankRequest();

        request.url = ApiUrls.buildServerUrl("/mf/user/intimacyList");
        request.page = page;
        request.uid = uid;

        return request;
    }

    private static List<FamiliarRankBean> doIntimacyResponse(ListResponse<FamiliarRankBean> response) {
        return response.data;
    }

    /**
     * 金币支付，参数经公钥加密
     */
    public Observable<String> coinPay(String payModel) {
        // RawResultParser emits the response body as a String, so no data mapping follows. The
        // path literal also appears in doBuildPayModel.
        return Observable.fromCallable(() -> doBuildPayModel(payModel))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new RawResultParser())
                .doOnEach(new LoggingObserver("/recharge/coinPay"));
    }

    /**
     * The whole payModel string is encrypted with the bundled RSA public key and sent as the
     * request parameters.
     */
    private static CoinPayRequest doBuildPayModel(String payModel) throws Exception {
        CoinPayRequest request = new CoinPayRequest();

        request.url = ApiUrls.buildServerUrl("/recharge/coinPay");
        request.setParams(RsaUtils.encryptWithPublicKey(
                payModel,
                RsaUtils.parsePublicKey(RsaKeys.RSA_PUBLIC_KEY)));

        return request;
    }

    /**
     * 拉取喜欢我的人
     */
    public Observable<WhoLikeMeResponse> fetchWhoLikeMe(int page) {
        return Observable.fromCallable(() -> doBuildWholikeme(page))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(WhoLikeMeResponse.class))
                .map(resp -> doWholeme(resp))
                .compose(new SchedulerTransformer<WhoLikeMeResponse>())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserLikeList));
    }

    /**
     * Reuses GetFamiliarRankRequest, setting only url and page; uid is left unset.
     */
    private static GetFamiliarRankRequest doBuildWholikeme(int page) throws Exception {
        GetFamiliarRankRequest request = new GetFamiliarRankRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserLikeList);
        request.page = page;
        return request;
    }

    private static WhoLikeMeResponse doWholeme(ApiResponse<WhoLikeMeResponse> resp) {
        return resp.data;
    }

    /**
     * 请求自动接待言语
     */
    public Observable<AutoPickupVoiceAndTextResponse> fetchAutoPickup(int type) {
        // type is passed through in the request unchanged, and the data field of the parsed
        // response is emitted.
        return Observable.fromCallable(() -> doBuildAutoPickup(type))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(AutoPickupVoiceAndTextResponse.class))
                .map(resp -> doParseAutoPickupVoiceAndText(resp))
                .compose(new SchedulerTransformer<AutoPickupVoiceAndTextResponse>())
                .doOnEach(new LoggingObserver(ApiUrls.mfGreetList));
    }

    private static GetAutoPickupVoiceAndTextRequest doBuildAutoPickup(int type) throws Exception {
        GetAutoPickupVoiceAndTextRequest request = new GetAutoPickupVoiceAndTextRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfGreetList);
        request.type = type;
        return request;
    }

    private static AutoPickupVoiceAndTextResponse doParseAutoPickupVoiceAndText(ApiResponse<AutoPickupVoiceAndTextResponse> response) {
        return response.data;
    }

    /**
     * 获取自动接待设置
     */
    public Observable<AutoPickupSettingResponse> fetchAutoPickupSetting() {
        return Observable.fromCallable(() -> doBuildAutoPickupSetting())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(AutoPickupSettingResponse.class))
                .map(resp -> doParseAutoPickupSetting(resp))
                .compose(new SchedulerTransformer<AutoPickupSettingResponse>())
                .doOnEach(new LoggingObserver(ApiUrls.mfGreetSettings));
    }

    /**
     * Needs no parameters; the request carries only the greet-settings URL.
     */
    private static BaseRequest doBuildAutoPickupSetting() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfGreetSettings);
        return request;
    }

    private static AutoPickupSettingResponse doParseAutoPickupSetting(ApiResponse<AutoPickupSettingResponse> response) {
        return response.data;
    }

    /**
     * 删除接待项
     */
    public Observable<ApiResponse2> deleteItem(int id) {
        // Posts only the item id; success comes back as an ApiResponse2 with no data object.
        return Observable.fromCallable(() -> doBuildDelete(id))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<ApiResponse2>())
                .doOnEach(new LoggingObserver(ApiUrls.mfGreetDelete));
    }

    private static DeleteRequest doBuildDelete(int id) throws Exception {
        DeleteRequest request = new DeleteRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfGreetDelete);
        request.id = id;
        return request;
    }

    /**
     * 更新接待备注
     */
    public Observable<ApiResponse2> updateRemarks(int id, String remarks) {
        return Observable.fromCallable(() -> doBuildUpdateRemarks(id, remarks))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<ApiResponse2>())
                .doOnEach(new LoggingObserver(ApiUrls.mfGreetUpdateAudioRemark));
    }

    /**
     * id and remarks are copied unchanged; remarks is not checked here for null or empty.
     */
    private static UpdateRemarksRequest doBuildUpdateRemarks(int id, String remarks) throws Exception {
        UpdateRemarksRequest request = new UpdateRemarksRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfGreetUpdateAudioRemark);
        request.id = id;
        request.remark = remarks;
        return request;
    }
}
