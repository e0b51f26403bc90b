/*
 * Builds, sends and decodes the HTTP calls a social live room makes: room and PK info, seat and
 * mic control, invitations, rankings, audience lists and lifecycle reports such as finish or
 * timeout. Each request method wraps a private static builder in Observable.fromCallable, hands
 * the built request to HttpClient get or post, runs the reply through an object, list or empty
 * result parser, and casts the payload to its model with a private static mapper. Every chain ends
 * in doOnEach with a LoggingObserver tagged by the endpoint path, so that observer sees each
 * onNext, onError and onComplete. The one write to shared state is getActivities storing a field
 * into the UserInfoConfig singleton. Most chains also compose SchedulerTransformer; getExtraInfo,
 * getActivities, getCanILive, getInfo, getModeratorList, getGifts, getSocialInfo, getVoiceToken,
 * sendAudioTxt and getOnlineUsers do not.
 */
package com.lormedex.calridex.live.manager;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.live.model.AudioScore;
import com.lormedex.calridex.live.model.InviteResponseBean;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveState;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.SocialAnchorInfo;
import com.lormedex.calridex.live.model.SocialInfoModel;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.model.SocialLiveRoomInfoBean;
import com.lormedex.calridex.live.model.SocialLiveState;
import com.lormedex.calridex.live.model.SocialPKInfo;
import com.lormedex.calridex.live.model.SocialRoomAdmin;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;
import com.lormedex.calridex.live.model.http.TencentUserSign;
import com.lormedex.calridex.live.model.http.WaitingAnchor;
import com.lormedex.calridex.live.model.http.request.ApplyChatRequest;
import com.lormedex.calridex.live.model.http.request.AudioTxtRequest;
import com.lormedex.calridex.live.model.http.request.AudoConnectRequest;
import com.lormedex.calridex.live.model.http.request.ChangePosRequest;
import com.lormedex.calridex.live.model.http.request.ChangeSocialRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.GetAudienceRequest;
import com.lormedex.calridex.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.calridex.live.model.http.request.InviteRequest;
import com.lormedex.calridex.live.model.http.request.InviteResponseRequest;
import com.lormedex.calridex.live.model.http.request.InviteSoicalPKRequest;
import com.lormedex.calridex.live.model.http.request.LockPositionRequest;
import com.lormedex.calridex.live.model.http.request.MarkAnchorOfflineRequest;
import com.lormedex.calridex.live.model.http.request.RoomAudioStartRequest;
import com.lormedex.calridex.live.model.http.request.RoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SetAnchorMicRequest;
import com.lormedex.calridex.live.model.http.request.SetControlRequest;
import com.lormedex.calridex.live.model.http.request.SocialLiveRequest;
import com.lormedex.calridex.live.model.http.request.SocialRoomConfigRequest;
import com.lormedex.calridex.live.model.http.request.SocialRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.StartSocialLiveRequest;
import com.lormedex.calridex.live.model.http.request.TiAnchorRequest;
import com.lormedex.calridex.live.model.http.request.UnLockPositionRequest;
import com.lormedex.calridex.live.model.http.request.UnsetControlRequest;
import com.lormedex.calridex.user.model.SocialRankRequest;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Singleton gateway for the social-room HTTP endpoints. Every public method returns a cold Observable
 * (RxJava Observable), so nothing is sent until a subscriber attaches, and each subscription sends
 * its own request.
 */
public final class SocialRoomApi {
    /**
     * Private so that the eagerly created instance below is the only one; the class keeps no other
     * fields, so every caller shares the same stateless object.
     */
    private SocialRoomApi() {
    }

    /**
     * Created during class initialization, which the JVM runs once and publishes to all threads,
     * so getInstance needs no lock or null check.
     */
    private static final SocialRoomApi instance = new SocialRoomApi();

    public static SocialRoomApi getInstance() {
        return instance;
    }

    /**
     * 获取直播额外的信息
     */
    public Observable<LiveRoomExtraInfo> getExtraInfo(final String rid) {
        // The request is built inside Observable.fromCallable, so buildServerUrl and field assignment run at subscribe
        // time, not at call time. An exception thrown while building reaches the subscriber as
        // onError instead of escaping to the caller.
        return Observable.fromCallable(() -> buildExtraInfoRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveRoomExtraInfo.class))
                .map(SocialRoomApi::toExtraInfo)
                .doOnEach(new LoggingObserver<>("/socialRoom/getExtraInfo"));
    }

    /**
     * Puts rid in a field of RoomInfoRequest rather than in the URL. Builders such as
     * buildInfoRequest or buildBeginLiveRequest instead append "?rid=" to the path, so check which
     * form an endpoint expects before switching a builder's request type.
     */
    private static RoomInfoRequest buildExtraInfoRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/getExtraInfo");
        request.rid = rid;
        return request;
    }

    /**
     * Casts the payload that ObjectResultParser produced. A payload of another type throws
     * ClassCastException inside map, and a null payload makes RxJava 2's map raise
     * NullPointerException, so both cases reach the subscriber as onError instead of a null item.
     * Every other toX mapper in this class behaves the same way.
     */
    private static LiveRoomExtraInfo toExtraInfo(final ApiResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * 拉取房间内的活动
     */
    public Observable<LiveRoomActivities> getActivities(final String rid) {
        // Same shape as getExtraInfo, but doOnNext sits before the logging step. The
        // UserInfoConfig write therefore happens before the LoggingObserver and the subscriber
        // receive the item. A failed request or cast skips the write, and the previously stored
        // value stays in place.
        return Observable.fromCallable(() -> buildActivitiesRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveRoomActivities.class))
                .map(SocialRoomApi::toActivities)
                .doOnNext(SocialRoomApi::applyActivities)
                .doOnEach(new LoggingObserver<>("/SocialRoom/GetActivities"));
    }

    /**
     * Sends rid as a request field with no query string, like the extra-info builder.
     */
    private static RoomInfoRequest buildActivitiesRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/SocialRoom/GetActivities");
        request.rid = rid;
        return request;
    }

    private static LiveRoomActivities toActivities(final ApiResponse response) throws Exception {
        return (LiveRoomActivities) response.data;
    }

    /**
     * Runs on every successful getActivities emission and overwrites the global first-recharge
     * field with this room's value. A null value in the payload also replaces whatever was stored.
     * An exception thrown here turns the emission into onError.
     */
    private static void applyActivities(final LiveRoomActivities liveRoomActivities) throws Exception {
        //保存首充优惠信息
        UserInfoConfig.getInstance().encourageFirstRechargeInfo = liveRoomActivities.encourageFirstRechargeInfo;
    }

    /**
     * Social 检测主播是否可以开播
     */
    public Observable<SocialLiveState> getCanILive() {
        // Posts a BaseRequest whose only setting is the URL, so the call carries no room id or
        // other argument. The SocialLiveState comes back through ObjectResultParser and
        // toLiveState.
        return Observable.fromCallable(SocialRoomApi::buildCanILiveRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(SocialLiveState.class))
                .map(SocialRoomApi::toLiveState)
                .doOnEach(new LoggingObserver<>("/socialRoom/canILive"));
    }

    private static BaseRequest buildCanILiveRequest() throws Exception {
        final BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/canILive");
        return request;
    }

    private static SocialLiveState toLiveState(final ApiResponse response) throws Exception {
        return (SocialLiveState) response.data;
    }

    /**
     * 获取开播前房间的配置信息
     */
    public Observable<SocialLiveConfig> getBeforeLiveConfig(final String rid, final boolean hasOffer, final boolean isAudio) {
        // The public method takes (rid, hasOffer, isAudio) and the builder takes (rid, isAudio,
        // hasOffer). The lambda reorders them, so keep both flag positions in step if either
        // signature changes.
        return Observable.fromCallable(() -> SocialRoomApi.buildBeforeLiveConfigRequest(rid, isAudio, hasOffer))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(SocialLiveConfig.class))
                .compose(new SchedulerTransformer<>())
                .map(SocialRoomApi::toLiveConfig)
                .doOnEach(new LoggingObserver<>("/socialRoom/beforeLiveConfig"));
    }

    /**
     * Turns the flags into numbers. Audio rooms send socialType 2 and others send 1. shareType is
     * set to 1 only when hasOffer is true and otherwise keeps whatever the request object starts
     * with. Example: isAudio=true, hasOffer=false gives socialType 2 and leaves shareType
     * untouched.
     */
    private static SocialRoomConfigRequest buildBeforeLiveConfigRequest(final String rid, final boolean isAudio, final boolean hasOffer) throws Exception {
        final SocialRoomConfigRequest request = new SocialRoomConfigRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/beforeLiveConfig");
        request.rid = rid;
        request.socialType = isAudio ? 2 : 1;
        if (hasOffer) {
            request.shareType = 1;
        }
        return request;
    }

    private static SocialLiveConfig toLiveConfig(final ApiResponse response) throws Exception {
        return (SocialLiveConfig) response.data;
    }

    /**
     * There is no mapper in this chain, so subscribers receive the ApiResponse2 that
     * EmptyResultParser emits and can tell success only from onNext versus onError.
     */
    public Observable<ApiResponse2> beginLive(final String rid, final String content, final String roomNotice, final int gameId, final boolean audio, final String hashTag, final String guide) {
        return Observable.fromCallable(() -> buildBeginLiveRequest(rid, content, roomNotice, gameId, audio, hashTag, guide))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/BeginLive"));
    }

    /**
     * rid travels in the query string and the other arguments as request fields. gameId is sent as
     * socialType, hashTag as tagId, guide as welcomeWords, and audio becomes audioType 1 or 0.
     * Java string concatenation turns a null rid into the text "null" in the URL.
     */
    private static StartSocialLiveRequest buildBeginLiveRequest(final String rid, final String content, final String roomNotice, final int gameId, final boolean audio, final String hashTag, final String guide) throws Exception {
        final StartSocialLiveRequest request = new StartSocialLiveRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/BeginLive") + "?rid=" + rid;
        request.announcement = content;
        request.roomNotice = roomNotice;
        request.socialType = gameId;
        request.audioType = audio ? 1 : 0;
        request.tagId = hashTag;
        request.welcomeWords = guide;
        return request;
    }

    /**
     * 通过房间号获取房间内直播信息
     */
    public Observable<SocialLiveRoomInfoBean> getInfo(final String rid) {
        // No SchedulerTransformer here, so the chain keeps whatever scheduling the subscriber
        // applies.
        return Observable.fromCallable(() -> SocialRoomApi.buildInfoRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(SocialLiveRoomInfoBean.class))
                .map(SocialRoomApi::toRoomInfo)
                .doOnEach(new LoggingObserver<>("/socialRoom/getInfo"));
    }

    /**
     * A plain BaseRequest with rid only in the query string. Unlike the RoomInfoRequest builders,
     * no rid field is set.
     */
    private static BaseRequest buildInfoRequest(final String rid) throws Exception {
        final BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/getInfo") + "?rid=" + rid;
        return request;
    }

    private static SocialLiveRoomInfoBean toRoomInfo(final ApiResponse response) throws Exception {
        return (SocialLiveRoomInfoBean) response.data;
    }

    /**
     * 获取房间 PK 对战信息
     */
    public Observable<SocialPKInfo> getPkInfo(String rid) {
        // toPkInfo is applied after SchedulerTransformer in this chain; getApplyList, getSig and
        // getScore compose SchedulerTransformer after their mapper instead.
        return Observable.fromCallable(() -> SocialRoomApi.buildPkInfoRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(SocialPKInfo.class))
                .compose(new SchedulerTransformer<>())
                .map(SocialRoomApi::toPkInfo)
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/getPkInfo"));
    }

    /**
     * rid goes as a field; the path lives under socialRoomAudio, like the other PK calls.
     */
    private static RoomInfoRequest buildPkInfoRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/getPkInfo");
        request.rid = rid;
        return request;
    }

    private static SocialPKInfo toPkInfo(final ApiResponse response) throws Exception {
        return (SocialPKInfo) response.data;
    }

    /**
     * 结束 PK 对战
     */
    public Observable<ApiResponse2> finishPk() {
        // The request carries no room id or other argument, so only the endpoint path
        // distinguishes this call.
        return Observable.fromCallable(SocialRoomApi::buildFinishPkRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/finishPk"));
    }

    private static BaseRequest buildFinishPkRequest() throws Exception {
        final BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/finishPk");
        return request;
    }

    /**
     * 获取房间内在麦列表
     */
    public Observable<List<SocialAnchorInfo>> getModeratorList(final String rid) {
        // ListResultParser decodes the reply as SocialAnchorInfo items, and toModeratorList
        // returns the ListResponse's list field as the emitted value.
        return Observable.fromCallable(() -> SocialRoomApi.buildModeratorListRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(SocialAnchorInfo.class))
                .map(SocialRoomApi::toModeratorList)
                .doOnEach(new LoggingObserver<>("/socialRoom/ConnectModeratorList"));
    }

    /**
     * infoType is fixed at 0. This is the only builder in the class that uses
     * SocialRoomInfoRequest.
     */
    private static SocialRoomInfoRequest buildModeratorListRequest(final String rid) throws Exception {
        final SocialRoomInfoRequest request = new SocialRoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/ConnectModeratorList");
        request.rid = rid;
        request.infoType = 0;
        return request;
    }

    /**
     * Returns the raw list as a typed List without checking its elements, which is why the
     * unchecked warning is suppressed. A null list becomes onError through map, as with the object
     * mappers.
     */
    @SuppressWarnings("unchecked")
    private static List<SocialAnchorInfo> toModeratorList(final ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    /**
     * 设置全麦上麦或者下麦
     */
    public Observable<ApiResponse2> setVoice(final String rid, final List<Integer> positions, final boolean isAll, final boolean off) {
        // The lambda reorders the arguments again: setVoice takes (rid, positions, isAll, off) and
        // buildVoiceRequest takes (positions, rid, off, isAll).
        return Observable.fromCallable(() -> SocialRoomApi.buildVoiceRequest(positions, rid, off, isAll))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/voice"));
    }

    /**
     * Joins the seat numbers with commas and no trailing separator. [1, 3, 5] becomes "1,3,5", a
     * single [2] becomes "2", and a null or empty list becomes "". The joined text is built even
     * when isAll is true, but in that case it is discarded.
     */
    private static SetAnchorMicRequest buildVoiceRequest(final List positions, final String rid, final boolean off, final boolean isAll) throws Exception {
        final StringBuilder stringBuilder = new StringBuilder();
        if (positions != null) {
            for (int i = 0; i < positions.size(); i++) {
                stringBuilder.append(positions.get(i));
                if (i != positions.size() - 1)
                    stringBuilder.append(",");
            }
        }
        final SetAnchorMicRequest request = new SetAnchorMicRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/voice") + "?rid=" + rid;
        // opType is 2 when off is true and 1 otherwise. Example: setVoice(rid, [4], false, true)
        // sends opType 2 with position "4", and setVoice(rid, null, true, false) sends opType 1
        // with position "-1".
        request.opType = off ? 2 : 1;
        request.position = isAll ? "-1" : stringBuilder.toString();
        return request;
    }

    public Observable<ApiResponse2> tiModerator(final String mid, final String rid, final int position) {
        // The public order is (mid, rid, position) but the builder takes (rid, mid, position); the
        // lambda swaps the first two.
        return Observable.fromCallable(() -> SocialRoomApi.buildTiModeratorRequest(rid, mid, position))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/tiModerator"));
    }

    /**
     * rid goes in the query string while mid and position are request fields; position is passed
     * through without a range check.
     */
    private static TiAnchorRequest buildTiModeratorRequest(final String rid, final String mid, final int position) throws Exception {
        final TiAnchorRequest request = new TiAnchorRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/tiModerator") + "?rid=" + rid;
        request.mid = mid;
        request.position = position;
        return request;

    }

    /**
     * 主动退出直播间
     */
    public Observable<ApiResponse2> leaveRoom(final String rid) {
        // Posts with rid as a request field and no query string, then emits the ApiResponse2 from
        // EmptyResultParser.
        return Observable.fromCallable(() -> SocialRoomApi.buildLeaveRoomRequest(rid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/leaveRoom"));
    }

    private static RoomInfoRequest buildLeaveRoomRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/leaveRoom");
        request.rid = rid;
        return request;
    }

    public Observable<ApiResponse2> closeConnection(String rid) {
        // This log line runs when closeConnection is called, not when the request is sent. It logs
        // once per call, even if the Observable is never subscribed or is subscribed several
        // times.
        Logger.i("anchorCloseRoom");
        return Observable.fromCallable(() -> SocialRoomApi.buildCloseConnRequest(rid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/closeConn"));
    }

    /**
     * rid goes as a field, as in buildLeaveRoomRequest.
     */
    private static RoomInfoRequest buildCloseConnRequest(String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/closeConn");
        request.rid = rid;
        return request;
    }


    /**
     * 接受申请
     */
    public Observable<ApiResponse2> acceptApply(final String rid) {
        return Observable.fromCallable(() -> SocialRoomApi.buildAcceptApplyRequest(rid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/acceptApply"));
    }

    private static SocialLiveRequest buildAcceptApplyRequest(final String rid) throws Exception {
        final SocialLiveRequest request = new SocialLiveRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/acceptApply");
        request.mid = rid;
        return request;
    }

    /**
     * 获取申请列表
     */
    public Observable<List<WaitingAnchor>> getApplyList(final String rid) {
        // Here toApplyList runs before SchedulerTransformer; the list items are decoded as
        // WaitingAnchor.
        return Observable.fromCallable(() -> SocialRoomApi.buildApplyListRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(WaitingAnchor.class))
                .map(SocialRoomApi::toApplyList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/getApplyList"));
    }

    /**
     * Sets rid before the URL; the order of the two assignments has no effect because both are
     * plain field writes.
     */
    private static RoomInfoRequest buildApplyListRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.rid = rid;
        request.url = ApiUrls.buildServerUrl("/socialRoom/getApplyList");
        return request;
    }

    @SuppressWarnings("unchecked")
    private static List<WaitingAnchor> toApplyList(final ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    /**
     * 申请直播
     */
    public Observable<LiveState> applyChat(final String rid, final int gameId) {
        // Emits the LiveState that the server returns for the application, cast by
        // toApplyChatResult after SchedulerTransformer.
        return Observable.fromCallable(() -> buildApplyChatRequest(rid, gameId))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveState.class))
                .compose(new SchedulerTransformer<>())
                .map(SocialRoomApi::toApplyChatResult)
                .doOnEach(new LoggingObserver<>("/socialRoom/applyChat"));
    }

    /**
     * Same split as beginLive: rid in the query string and gameId sent as socialType.
     */
    private static ApplyChatRequest buildApplyChatRequest(final String rid, final int gameId) throws Exception {
        final ApplyChatRequest request = new ApplyChatRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/applyChat") + "?rid=" + rid;
        request.socialType = gameId;
        return request;
    }

    private static LiveState toApplyChatResult(final ApiResponse response) throws Exception {
        return (LiveState) response.data;
    }

    /**
     * 标记主播离线
     */
    public Observable<ApiResponse2> markOffline(final String rid, final String mid) {
        // This call and finish, timeOutClose and createRoomFail all go through HttpClient get,
        // with the ids as request fields and an empty-result parser, so subscribers only learn
        // whether the call succeeded.
        return Observable.fromCallable(() -> SocialRoomApi.buildOfflineRequest(rid, mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/Offline"));
    }

    /**
     * Both ids are fields; no query string is appended to the URL.
     */
    private static MarkAnchorOfflineRequest buildOfflineRequest(final String rid, final String mid) throws Exception {
        final MarkAnchorOfflineRequest request = new MarkAnchorOfflineRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/Offline");
        request.rid = rid;
        request.mid = mid;
        return request;
    }

    public Observable<ApiResponse2> finish(final String rid) {
        // Same shape as markOffline, but it sends only rid.
        return Observable.fromCallable(() -> SocialRoomApi.buildFinishRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/finish"));
    }

    private static RoomInfoRequest buildFinishRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.rid = rid;
        request.url = ApiUrls.buildServerUrl("/socialRoom/finish");
        return request;
    }

    public Observable<ApiResponse2> timeOutClose(final String rid) {
        // Same get-plus-empty-parser shape as finish, with rid as a field.
        return Observable.fromCallable(() -> SocialRoomApi.buildTimeOutCloseRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/timeOutClose"));
    }

    private static RoomInfoRequest buildTimeOutCloseRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/timeOutClose");
        request.rid = rid;
        return request;
    }

    public Observable<ApiResponse2> createRoomFail(final String rid) {
        // Same shape as finish and timeOutClose, targeting the createRoomFail path.
        return Observable.fromCallable(() -> SocialRoomApi.buildCreateRoomFailRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/createRoomFail"));
    }

    private static RoomInfoRequest buildCreateRoomFailRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/createRoomFail");
        request.rid = rid;
        return request;
    }

    /**
     * 获取 tencent 对应的 UserSig
     */
    public Observable<TencentUserSign> getSig(final String mid) {
        // The reply is decoded as TencentUserSign, and toUserSign runs before
        // SchedulerTransformer.
        return Observable.fromCallable(() -> SocialRoomApi.buildSigRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(TencentUserSign.class))
                .map(SocialRoomApi::toUserSign)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/getSig"));
    }

    private static RoomInfoRequest buildSigRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/getSig");
        request.rid = rid;
        return request;
    }

    private static TencentUserSign toUserSign(final ApiResponse response) throws Exception {
        return (TencentUserSign) response.data;
    }

    /**
     * 获取直播间的礼物列表
     */
    public Observable<LiveRoomGifts> getGifts(final String rid) {
        // The path comes from ApiUrls.socialRoomGetGifts and serves as both the request URL and
        // the log tag, so changing that constant moves both together.
        return Observable.fromCallable(() -> SocialRoomApi.buildGiftsRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveRoomGifts.class))
                .map(SocialRoomApi::toGifts)
                .doOnEach(new LoggingObserver<>(ApiUrls.socialRoomGetGifts));
    }

    private static RoomInfoRequest buildGiftsRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.socialRoomGetGifts);
        request.rid = rid;
        return request;
    }

    private static LiveRoomGifts toGifts(final ApiResponse response) throws Exception {
        return (LiveRoomGifts) response.data;
    }

    /**
     * 获取直播间的社交信息
     */
    public Observable<SocialInfoModel> getSocialInfo(final String rid) {
        // No SchedulerTransformer; the reply is decoded as SocialInfoModel and cast by
        // toSocialInfo.
        return Observable.fromCallable(() -> buildSocialInfoRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(SocialInfoModel.class))
                .map(SocialRoomApi::toSocialInfo)
                .doOnEach(new LoggingObserver<>("/socialRoom/SocialInfo"));
    }

    private static RoomInfoRequest buildSocialInfoRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/SocialInfo");
        request.rid = rid;
        return request;
    }

    private static SocialInfoModel toSocialInfo(final ApiResponse response) throws Exception {
        return (SocialInfoModel) response.data;
    }

    /**
     * 修改房间公告
     */
    public Observable<ApiResponse2> changeRoom(final String rid, final String socialType) {
        // The second argument is named socialType but is stored as roomNotice in the request.
        return Observable.fromCallable(() -> buildChangeRoomRequest(rid, socialType))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/changeRoom"));
    }

    /**
     * rid and roomNotice are fields; the URL has no query string.
     */
    private static ChangeSocialRoomInfoRequest buildChangeRoomRequest(final String rid, final String socialType) throws Exception {
        final ChangeSocialRoomInfoRequest request = new ChangeSocialRoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/changeRoom");
        request.rid = rid;
        request.roomNotice = socialType;
        return request;
    }

    /**
     * 音频直播间获取语音连接的 token
     */
    public Observable<String> getVoiceToken(final String rid) {
        // ObjectResultParser is given String.class, so the payload is expected to be a plain
        // string, which toVoiceToken casts and emits.
        return Observable.fromCallable(() -> SocialRoomApi.buildVoiceTokenRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(String.class))
                .map(SocialRoomApi::toVoiceToken)
                .doOnEach(new LoggingObserver<>("/socialRoom/voiceToken"));
    }

    private static RoomInfoRequest buildVoiceTokenRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/voiceToken");
        request.rid = rid;
        return request;
    }

    private static String toVoiceToken(final ApiResponse response) throws Exception {
        return (String) response.data;
    }


    /**
     * 上报音频直播中的文本
     */
    public Observable<ApiResponse2> sendAudioTxt(final String rid, final String audioTxt) {
        // Unlike startAudio below, this chain composes no SchedulerTransformer.
        return Observable.fromCallable(() -> SocialRoomApi.buildAudioTxtRequest(rid, audioTxt))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/audioTxt"));
    }

    /**
     * rid and audioTxt both go as request fields, with no query string on the URL.
     */
    private static AudioTxtRequest buildAudioTxtRequest(final String rid, final String audioTxt) throws Exception {
        final AudioTxtRequest request = new AudioTxtRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoom/audioTxt");
        request.rid = rid;
        request.audioTxt = audioTxt;
        return request;
    }

    /**
     * 音频直播间开始直播
     */
    public Observable<ApiResponse2> startAudio(final String rid, final int socialDuration) {
        // Posts the start request and emits the ApiResponse2 from EmptyResultParser.
        return Observable.fromCallable(() -> SocialRoomApi.buildStartAudioRequest(rid, socialDuration))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/start"));
    }

    /**
     * rid goes in the query string. socialDuration is copied into the request unchanged, with no
     * range check.
     */
    private static RoomAudioStartRequest buildStartAudioRequest(final String rid, final int socialDuration) throws Exception {
        final RoomAudioStartRequest request = new RoomAudioStartRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/start") + "?rid=" + rid;
        request.socialDuration = socialDuration;
        return request;
    }

    /**
     * 取消本房间中主持人的控制权
     */
    public Observable<ApiResponse2> unsetControl(final String rid, final String mid) {
        // The caller's mid is sent as the request's toUid field.
        return Observable.fromCallable(() -> SocialRoomApi.buildUnsetControlRequest(rid, mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/unsetControl"));
    }

    /**
     * Same URL shape as buildSetControlRequest: rid in the query string and the target user as
     * toUid.
     */
    private static UnsetControlRequest buildUnsetControlRequest(final String rid, final String mid) throws Exception {
        final UnsetControlRequest request = new UnsetControlRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/unsetControl") + "?rid=" + rid;
        request.toUid = mid;
        return request;
    }

    /**
     * 把本房间中主持人的控制权交给某个主持人
     */
    public Observable<ApiResponse2> setControl(final String rid, final String to_uid) {
        // Counterpart of unsetControl, with the target id passed as to_uid.
        return Observable.fromCallable(() -> SocialRoomApi.buildSetControlRequest(rid, to_uid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/setControl"));
    }

    /**
     * to_uid is copied into toUid; the endpoint path is the only thing that differs from
     * buildUnsetControlRequest.
     */
    private static SetControlRequest buildSetControlRequest(final String rid, final String to_uid) throws Exception {
        final SetControlRequest request = new SetControlRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/setControl") + "?rid=" + rid;
        request.toUid = to_uid;
        return request;
    }

    /**
     * 获取主播积分
     */
    public Observable<List<AudioScore>> getScore(final String rid) {
        // Items are decoded as AudioScore, and toScoreList runs before SchedulerTransformer.
        return Observable.fromCallable(() -> SocialRoomApi.buildScoreRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(AudioScore.class))
                .map(SocialRoomApi::toScoreList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/getScore"));
    }

    /**
     * rid goes as a field, like the other RoomInfoRequest builders.
     */
    private static RoomInfoRequest buildScoreRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.rid = rid;
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/getScore");
        return request;
    }

    @SuppressWarnings("unchecked")
    private static List<AudioScore> toScoreList(final ListResponse response) throws Exception {
        return response.list;
    }

    /**
     * 回应上麦邀请
     */
    public Observable<InviteResponseBean> inviteResponse(final String rid, final int op, final String inviterUid) {
        // Posts the reply to an invitation and emits the InviteResponseBean returned by the
        // server.
        return Observable.fromCallable(() -> buildInviteResponseRequest(rid, op, inviterUid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(InviteResponseBean.class))
                .map(SocialRoomApi::toInviteResponse)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/inviteResponse"));
    }

    /**
     * rid goes in the query string; op and inviterUid are copied into fields unchanged.
     */
    private static InviteResponseRequest buildInviteResponseRequest(final String rid, final int op, final String inviterUid) throws Exception {
        final InviteResponseRequest request = new InviteResponseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/inviteResponse") + "?rid=" + rid;
        request.op = op;
        request.inviterUid = inviterUid;
        return request;
    }

    private static InviteResponseBean toInviteResponse(final ApiResponse response) throws Exception {
        return (InviteResponseBean) response.data;
    }

    /**
     * 发起音频直播的主播邀请某人上麦
     */
    public Observable<ApiResponse2> invite(final String rid, final String toUid) {
        // Posts the invitation and emits the ApiResponse2 from EmptyResultParser.
        return Observable.fromCallable(() -> SocialRoomApi.buildInviteRequest(rid, toUid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/invite"));
    }

    /**
     * rid goes in the query string and the invitee as toUid.
     */
    private static InviteRequest buildInviteRequest(final String rid, final String toUid) throws Exception {
        final InviteRequest request = new InviteRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/invite") + "?rid=" + rid;
        request.toUid = toUid;
        return request;
    }

    /**
     * 多人音频 PK 房间发起邀请 PK
     */
    public Observable<ApiResponse2> invitePk(final String mid) {
        // Takes only a mid, with no room id.
        return Observable.fromCallable(() -> SocialRoomApi.buildInvitePkRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/invitePk"));
    }

    /**
     * mid is the only field set besides the URL.
     */
    private static InviteSoicalPKRequest buildInvitePkRequest(final String mid) throws Exception {
        final InviteSoicalPKRequest request = new InviteSoicalPKRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/invitePk");
        request.mid = mid;
        return request;
    }

    /**
     * 断开后自动重连时调用的接口
     */
    public Observable<ApiResponse2> audoConnect(final String rid, final int position) {
        // Reports the seat to rejoin after a reconnect.
        return Observable.fromCallable(() -> SocialRoomApi.buildAudoConnectRequest(rid, position))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/audoConnect"));
    }

    /**
     * rid goes in the query string and position as a field.
     */
    private static AudoConnectRequest buildAudoConnectRequest(final String rid, final int position) throws Exception {
        final AudoConnectRequest request = new AudoConnectRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/audoConnect") + "?rid=" + rid;
        request.position = position;
        return request;
    }

    /**
     * 音频直播间管理员解禁位置
     */
    public Observable<ApiResponse2> unlockPosition(final String rid, final int position) {
        // Posts the unlock for one seat and emits the ApiResponse2 from EmptyResultParser.
        return Observable.fromCallable(() -> SocialRoomApi.buildUnlockPosRequest(rid, position))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/unlockPos"));
    }

    /**
     * rid goes in the query string and position as a field, the same layout buildLockPosRequest
     * uses.
     */
    private static LockPositionRequest buildUnlockPosRequest(final String rid, final int position) throws Exception {
        final LockPositionRequest request = new LockPositionRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/unlockPos") + "?rid=" + rid;
        request.position = position;
        return request;
    }

    /**
     * 语音直播间管理员禁位置
     */
    public Observable<ApiResponse2> lockPosition(final String rid, final int position) {
        // Posts the lock for one seat and emits the ApiResponse2 from EmptyResultParser.
        return Observable.fromCallable(() -> buildLockPosRequest(rid, position))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/lockPos"));
    }

    /**
     * This sends a single position per call. It targets the lockPos path.
     */
    private static UnLockPositionRequest buildLockPosRequest(final String rid, final int position) throws Exception {
        final UnLockPositionRequest request = new UnLockPositionRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/lockPos") + "?rid=" + rid;
        request.position = position;
        return request;

    }

    /**
     * chat 直播间管控人员信息
     */
    public Observable<SocialRoomAdmin> getControlAdmin(final String rid) {
        // The reply is decoded as SocialRoomAdmin and cast by toControlAdmin before
        // SchedulerTransformer.
        return Observable.fromCallable(() -> SocialRoomApi.buildControlAdminRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(SocialRoomAdmin.class))
                .map(SocialRoomApi::toControlAdmin)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/controlAdmin"));
    }

    /**
     * rid goes as a field, with the URL left without a query string.
     */
    private static RoomInfoRequest buildControlAdminRequest(final String rid) throws Exception {
        final RoomInfoRequest request = new RoomInfoRequest();
        request.rid = rid;
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/controlAdmin");
        return request;
    }

    private static SocialRoomAdmin toControlAdmin(final ApiResponse response) throws Exception {
        return (SocialRoomAdmin) response.data;
    }

    /**
     * 获取直播间排行榜，每页 20 条
     */
    public Observable<List<LiveRoomRankBean>> getSocialRank(final int type, final String id, final int page, final String socialType) {
        // The public order is (type, id, page, socialType) and the builder takes (id, type, page,
        // socialType); id ends up in the request's rid field.
        return Observable.fromCallable(() -> SocialRoomApi.buildSocialRankRequest(id, type, page, socialType))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LiveRoomRankBean.class))
                .map(SocialRoomApi::toRankList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoom/socialRank"));
    }

    /**
     * pageSize is fixed at 20 for every call. page is copied unchanged, so the caller decides
     * which value means the first page. socialType travels as a string here, unlike the int
     * socialType of other requests.
     */
    private static SocialRankRequest buildSocialRankRequest(final String rid, final int type, final int page, final String socialType) throws Exception {
        final SocialRankRequest request = new SocialRankRequest();
        request.rid = rid;
        request.type = type;
        request.page = page;
        request.socialType = socialType;
        request.pageSize = 20;
        request.url = ApiUrls.buildServerUrl("/socialRoom/socialRank");
        return request;
    }

    @SuppressWarnings("unchecked")
    private static List<LiveRoomRankBean> toRankList(final ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    /**
     * 猜拳/对战PK 同意 PK
     */
    public Observable<ApiResponse2> acceptPk() {
        // Posts a bare BaseRequest; nothing identifies the PK being accepted except the endpoint
        // path.
        return Observable.fromCallable(SocialRoomApi::buildAcceptPkRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/acceptPk"));
    }

    private static BaseRequest buildAcceptPkRequest() throws Exception {
        final BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/acceptPk");
        return request;
    }

    /**
     * 猜拳/对战PK 拒绝 PK
     */
    public Observable<ApiResponse2> refusePk() {
        // Mirror of acceptPk, targeting the refusePk path with the same empty request.
        return Observable.fromCallable(SocialRoomApi::buildRefusePkRequest)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/refusePk"));

    }

    private static BaseRequest buildRefusePkRequest() throws Exception {
        final BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/refusePk");
        return request;
    }

    /**
     * 猜拳/对战PK 获取可以 PK 的房间列表
     */
    public Observable<List<OnlineAnchor>> getPkAvailableRooms(final int page, final int size, final String wheres) {
        // The public order is (page, size, wheres) and the builder takes (wheres, page, pageSize).
        return Observable.fromCallable(() -> SocialRoomApi.buildAvailableRoomsRequest(wheres, page, size))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(OnlineAnchor.class))
                .map(SocialRoomApi::toOnlineAnchors)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/getPkAvaRooms"));
    }

    /**
     * wheres is sent as key, page as pager and the caller's size as pagerSize. Unlike
     * getSocialRank, the page size is not fixed here.
     */
    private static GetOnlineAnchorRequest buildAvailableRoomsRequest(final String wheres, final int page, final int pageSize) throws Exception {
        final GetOnlineAnchorRequest request = new GetOnlineAnchorRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/getPkAvaRooms");
        request.key = wheres;
        request.pager = page;
        request.pagerSize = pageSize;
        return request;
    }

    @SuppressWarnings("unchecked")
    private static List<OnlineAnchor> toOnlineAnchors(final ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    /**
     * 社交直播间获取指定房间号内的观众列表
     */
    public Observable<GetLiveAudiences> getOnlineUsers(String rid) {
        // No SchedulerTransformer; the reply is decoded as GetLiveAudiences.
        return Observable.fromCallable(() -> SocialRoomApi.buildOnlineUsersRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(GetLiveAudiences.class))
                .map(SocialRoomApi::toAudiences)
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/getOnlineUsers"));
    }

    /**
     * rid is set through setRid, not by a direct field write as in the other builders.
     */
    private static GetAudienceRequest buildOnlineUsersRequest(final String rid) throws Exception {
        final GetAudienceRequest request = new GetAudienceRequest();
        request.setRid(rid);
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/getOnlineUsers");
        return request;
    }

    private static GetLiveAudiences toAudiences(final ApiResponse response) throws Exception {
        return (GetLiveAudiences) response.data;
    }

    /**
     * 猜拳/对战PK 获取历史记录
     */
    public Observable<List<LivePKHistory>> getPkHistory() {
        // Takes no arguments; items are decoded as LivePKHistory.
        return Observable.fromCallable(SocialRoomApi::buildPkHistoryRequest)
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LivePKHistory.class))
                .map(SocialRoomApi::toPkHistory)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/getPkHistory"));
    }

    /**
     * Only the URL is set, so the request carries no room id or paging.
     */
    private static BaseRequest buildPkHistoryRequest() throws Exception {
        final BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/getPkHistory");
        return request;
    }

    @SuppressWarnings("unchecked")
    private static List<LivePKHistory> toPkHistory(final ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    /**
     * 直播间位置交换
     */
    public Observable<ApiResponse2> changePos(final String rid, final int position) {
        // Posts the seat change and emits the ApiResponse2 from EmptyResultParser.
        return Observable.fromCallable(() -> SocialRoomApi.buildChangePosRequest(rid, position))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/socialRoomAudio/changePos"));
    }

    /**
     * rid and the target seat go as fields named rid and pos, with no query string. This differs
     * from audoConnect and lockPosition, which put rid in the URL.
     */
    private static ChangePosRequest buildChangePosRequest(final String rid, final int position) throws Exception {
        final ChangePosRequest request = new ChangePosRequest();
        request.url = ApiUrls.buildServerUrl("/socialRoomAudio/changePos");
        request.rid = rid;
        request.pos = position;
        return request;
    }
}
