/*
 * Wraps each live-room server endpoint in an RxJava Observable, and every one is built the same
 * way. A static builder creates a request object whose URL comes from ApiUrls.buildServerUrl, plus
 * either fields or query parameters. fromCallable defers building it until subscription,
 * HttpClient sends it by get, post, upload or requestString, and for typed results a parser
 * (ObjectResultParser or ListResultParser) converts the response before a small extractor returns
 * its data field. Most chains add SchedulerTransformer, and every chain ends with a
 * LoggingObserver tagged with the endpoint path. The class keeps no state of its own, though
 * getRoomActivities writes into UserInfoConfig and slideRoom reads WatchedRoomList.
 */
package com.lormedex.calridex.live.manager;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.common.UserTagUtils;
import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.live.model.InvitePrivateLiveInfo;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveFansRankBean;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.model.LivePackage;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveState;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.RoomManager;
import com.lormedex.calridex.live.model.WatchedRoomList;
import com.lormedex.calridex.live.model.http.EncryptLiveAddress;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.LivePushAddress;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.calridex.live.model.http.SlideLiveRoom;
import com.lormedex.calridex.live.model.http.request.EditSecretWordRequest;
import com.lormedex.calridex.live.model.http.request.GetAudienceRequest;
import com.lormedex.calridex.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.calridex.live.model.http.request.LiveBoxRequest;
import com.lormedex.calridex.live.model.http.request.LiveRoomRequest;
import com.lormedex.calridex.live.model.http.request.MarkMsgSendedRequest;
import com.lormedex.calridex.live.model.http.request.PKInviteRequest;
import com.lormedex.calridex.live.model.http.request.PKRankRequset;
import com.lormedex.calridex.live.model.http.request.PKRequest;
import com.lormedex.calridex.live.model.http.request.PKUseCard;
import com.lormedex.calridex.live.model.http.request.ReportLiveScreenRequest;
import com.lormedex.calridex.live.model.http.request.ReportViewRequest;
import com.lormedex.calridex.live.model.http.request.RoomConfigRequest;
import com.lormedex.calridex.live.model.http.request.RoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SetRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SlideLiveRoomRequest;
import com.lormedex.calridex.model.RoomIsPlayingBean;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.LiveNorteTra;
import com.gj.basemodule.model.UserInfoConfig;

import io.reactivex.Observable;

import java.io.File;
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
import tv.zenlemex.core.util.GsonHelper;

/**
 * Holds no fields besides the singleton. Because each request is rebuilt inside fromCallable, the
 * same returned Observable can be subscribed again to re-issue the call with freshly built
 * parameters.
 */
public class LiveRoomRepository {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static final LiveRoomRepository instance = new LiveRoomRepository();

    public static LiveRoomRepository getInstance() {
        return instance;
    }

    /**
     * The private constructor keeps getInstance as the only way to obtain the repository.
     */
    private LiveRoomRepository() {
    }

    /**
     * Sends the room's screen dimensions by GET. EmptyResultParser means subscribers get only the
     * ApiResponse2 envelope with no typed payload, and the log tag is the literal path also used
     * in the builder.
     */
    public Observable<ApiResponse2> reportLiveScreen(final String rid, final int width, final int height) {
        return Observable.fromCallable(() -> buildReportScreenRequest(rid, width, height))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/room/reportScreen"));
    }

    /**
     * width and height are copied unchanged into screenWidth and screenHeight; no range or zero
     * check is made here.
     */
    private static ReportLiveScreenRequest buildReportScreenRequest(final String screenRid, final int screenWidth, final int screenHeight) throws Exception {
        ReportLiveScreenRequest req = new ReportLiveScreenRequest();
        req.url = ApiUrls.buildServerUrl("/room/reportScreen");
        req.rid = screenRid;
        req.screenWidth = screenWidth;
        req.screenHeight = screenHeight;
        return req;
    }

    /**
     * A parameterless GET whose only output is the ApiResponse2 envelope, used like
     * reportLiveScreen for success or failure alone.
     */
    public Observable<ApiResponse2> fetchRoomState() {
        return Observable.fromCallable(() -> buildRoomStateRequest())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_STATE));
    }

    private static BaseRequest buildRoomStateRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_STATE);
        return req;
    }

    /**
     * The push address arrives encrypted, so four maps run in order: cast data to
     * EncryptLiveAddress, decrypt its encrypted string, parse the resulting JSON into
     * LivePushAddress, then emit only pushAddr. A failure at any step, such as decryption or
     * malformed JSON, ends the stream with onError. RxJava 2 also rejects a null returned from
     * map, so a missing data or pushAddr surfaces as an error rather than a null value.
     */
    public Observable<String> getPushAddress(final String rid) {
        return Observable.fromCallable(() -> buildPushAddressRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(EncryptLiveAddress.class))
                .map(response -> extractEncryptAddress(response))
                .map(address -> decryptAddress(address))
                .map(json -> parsePushAddress(json))
                .map(address -> extractPushAddress(address))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_PUSH_ADDRESS));
    }

    private static BaseRequest buildPushAddressRequest(String rid) throws Exception {
        BaseRequest req = new BaseRequest();
        // rid is appended raw to the query string, so rid "123" yields the server URL followed by
        // "?rid=123". A null rid becomes the literal text "null", because Java string
        // concatenation turns null into that word.
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_PUSH_ADDRESS)
                + "?rid=" + rid;
        return req;
    }

    /**
     * 提取加密的推流地址字符串
     */
    private static EncryptLiveAddress extractEncryptAddress(ApiResponse response) throws Exception {
        // The cast relies on ObjectResultParser having been given EncryptLiveAddress.class
        // upstream; every extractor in this class pairs its cast with the class passed to its
        // parser in the same way.
        return (EncryptLiveAddress) response.data;
    }

    /**
     * 解密推流地址字符串
     */
    private static String decryptAddress(EncryptLiveAddress address) throws Exception {
        // Its output must be JSON text, because parsePushAddress hands it straight to Gson.
        return StringUtils.decrypt(address.encrypted);
    }

    /**
     * 解析原始的json格式的推流地址
     */
    private static LivePushAddress parsePushAddress(String json) throws Exception {
        return GsonHelper.getInstance().fromJson(json, LivePushAddress.class);
    }

    /**
     * 获取 LivePushAddress 的 pushAddr 字段
     */
    private static String extractPushAddress(LivePushAddress address) throws Exception {
        return address.pushAddr;
    }

    /**
     * 获取当前直播状态
     */
    public Observable<LiveState> getLiveState() {
        // Unlike most chains here, the map extracting LiveState comes after SchedulerTransformer,
        // so the cast runs wherever that transformer delivers, before the logging observer sees
        // it.
        return Observable.fromCallable(() -> buildLiveStateRequest())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveState.class))
                .compose(new SchedulerTransformer<>())
                .map(response -> extractLiveState(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_LIVE_STATE));
    }

    private static BaseRequest buildLiveStateRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_LIVE_STATE);
        return req;
    }

    /**
     * 提取 LiveState 正文实体
     */
    private static LiveState extractLiveState(ApiResponse response) throws Exception {
        return (LiveState) response.data;
    }

    /**
     * 获取直播间tag列表
     */
    public Observable<List<String>> getRoomTags() {
        // Sent by POST with no parameters beyond the base request, and without
        // SchedulerTransformer, so the threads used are left to the caller's own subscribeOn and
        // observeOn.
        return Observable.fromCallable(() -> buildRoomTagsRequest())
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(String.class))
                .map(response -> extractStringList(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_TAGS));
    }

    private static BaseRequest buildRoomTagsRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_TAGS);
        return req;
    }

    /** 通用的返回类型为字符串列表的结果结构化 */
    private static List<String> extractStringList(ListResponse response) throws Exception {
        // Returns the parsed list itself; ListResultParser was given String.class so its elements
        // are expected to be strings.
        return response.data;
    }

    /**
     * 直播间热门榜单
     */
    public Observable<LiveHotRank> getHotRank(final String mid) {
        // GET carrying mid only in the query string; the extracted LiveHotRank comes from the cast
        // after ObjectResultParser.
        return Observable.fromCallable(() -> buildHotRankRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveHotRank.class))
                .map(response -> extractHotRank(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_HOT_RANK));
    }

    private static BaseRequest buildHotRankRequest(String mid) throws Exception {
        // For example, mid "42" produces the server URL plus "?mid=42"; the value is not
        // URL-encoded.
        String url = ApiUrls.buildServerUrl(ApiUrls.URL_HOT_RANK)
                + "?mid=" + mid;
        BaseRequest req = new BaseRequest();
        req.url = url;
        return req;
    }

    /** 从 ApiResponse 结构提取 LiveHotRank */
    private static LiveHotRank extractHotRank(ApiResponse response) throws Exception {
        return (LiveHotRank) response.data;
    }

    /**
     * 主播版位守护信息
     */
    public Observable<List<LiveAnchorGuard>> getRoomGuards(final String mid) {
        // Unlike getHotRank, mid travels as a field of LiveRoomRequest rather than in the URL, and
        // the result is a list parsed per element as LiveAnchorGuard.
        return Observable.fromCallable(() -> buildRoomGuardsRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LiveAnchorGuard.class))
                .map(response -> extractGuardList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_GUARDS));
    }

    private static LiveRoomRequest buildRoomGuardsRequest(String mid) throws Exception {
        LiveRoomRequest req = new LiveRoomRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_GUARDS);
        req.mid = mid;
        return req;
    }

    /** 守护信息列表 */
    private static List<LiveAnchorGuard> extractGuardList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 直播间详情
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraInfo(final String mid) {
        // GET to URL_ROOM_EXTRA_INFO; getRoomDetail returns the same LiveRoomExtraInfo type but by
        // POST to URL_ROOM_DETAIL, so the two are not interchangeable endpoints.
        return Observable.fromCallable(() -> buildRoomExtraInfoRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveRoomExtraInfo.class))
                .map(response -> extractRoomExtraInfo(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_EXTRA_INFO));
    }

    private static RoomInfoRequest buildRoomExtraInfoRequest(final String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_EXTRA_INFO);
        // The argument named mid is stored in the request's rid field, as in the other
        // RoomInfoRequest builders in this class.
        req.rid = mid;
        return req;
    }

    /**
     * 获取直播间详细信息
     */
    private static LiveRoomExtraInfo extractRoomExtraInfo(ApiResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * 房间基础信息
     */
    public Observable<LiveRoomInfoBean> getRoomInfo(final String mid) {
        // POST to URL_ROOM_INFO without SchedulerTransformer, so the caller chooses the threads.
        // getRoomInfoVia hits the same endpoint with an extra via field.
        return Observable.fromCallable(() -> buildRoomInfoRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveRoomInfoBean.class))
                .map(response -> extractRoomInfo(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_INFO));
    }

    private static RoomInfoRequest buildRoomInfoRequest(String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_INFO);
        req.rid = mid;
        return req;
    }

    /** 房间基础信息 */
    private static LiveRoomInfoBean extractRoomInfo(ApiResponse response) throws Exception {
        return (LiveRoomInfoBean) response.data;
    }

    /**
     * 房间基础信息
     */
    public Observable<LiveRoomInfoBean> getRoomInfoVia(final String mid, final String via) {
        // Same endpoint, HTTP method, parser and log tag as getRoomInfo; the only difference is
        // the via value added to the request, so both log under URL_ROOM_INFO.
        return Observable.fromCallable(() -> buildRoomInfoViaRequest(mid, via))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveRoomInfoBean.class))
                .map(response -> extractRoomInfoVia(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_INFO));
    }

    private static RoomInfoRequest buildRoomInfoViaRequest(String mid, String via) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_INFO);
        req.rid = mid;
        req.via = via;
        return req;
    }

    /** 房间基础信息 */
    private static LiveRoomInfoBean extractRoomInfoVia(ApiResponse response) throws Exception {
        return (LiveRoomInfoBean) response.data;
    }

    /**
     * pk排行榜信息
     */
    public Observable<PKRankBean> getPkRank(final String mid) {
        // POST whose PKRankRequset carries mid as a body field; the result is cast to PKRankBean.
        return Observable.fromCallable(() -> buildPkRankRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(PKRankBean.class))
                .map(response -> extractPkRank(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_PK_RANK));
    }

    private static PKRankRequset buildPkRankRequest(String mid) throws Exception {
        PKRankRequset req = new PKRankRequset();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_PK_RANK);
        req.mid = mid;
        return req;
    }

    private static PKRankBean extractPkRank(ApiResponse response) throws Exception {
        return (PKRankBean) response.data;
    }

    /**
     * 活动信息接口
     */
    public Observable<LiveRoomActivities> getRoomActivities(final String mid) {
        // After extraction, doOnNext stores the response's first-recharge info into the
        // UserInfoConfig singleton before subscribers receive the item, so they can already read
        // the updated global. There is no SchedulerTransformer, so that write happens on whatever
        // thread delivers the response.
        return Observable.fromCallable(() -> buildRoomActivitiesRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveRoomActivities.class))
                .map(response -> extractRoomActivities(response))
                .doOnNext(roomActivities -> applyFirstRechargeInfo(roomActivities))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_ACTIVITIES));
    }

    private static RoomInfoRequest buildRoomActivitiesRequest(String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_ACTIVITIES);
        req.rid = mid;
        return req;
    }

    /** 获取直播间含活动信息的实体类 */
    private static LiveRoomActivities extractRoomActivities(ApiResponse response) throws Exception {
        return (LiveRoomActivities) response.data;
    }

    /**
     * 应用收到的首充信息
     */
    private static void applyFirstRechargeInfo(LiveRoomActivities activities) throws Exception {
        // Assigns unconditionally: a response whose encourageFirstRechargeInfo is null replaces
        // any earlier value with null.
        UserInfoConfig.getInstance().encourageFirstRechargeInfo = activities.encourageFirstRechargeInfo;
    }

    /**
     * 获取直播间礼物基础信息
     */
    public Observable<LiveRoomGifts> getRoomGifts(final String mid) {
        // POST returning the room's gift summary as one LiveRoomGifts object; getGiftList fetches
        // the individual gifts as a list from a different URL.
        return Observable.fromCallable(() -> buildRoomGiftsRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveRoomGifts.class))
                .map(response -> extractRoomGifts(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_GIFTS));
    }

    private static RoomInfoRequest buildRoomGiftsRequest(String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_GIFTS);
        req.rid = mid;
        return req;
    }

    /** 返回的直播间礼物基础信息 */
    private static LiveRoomGifts extractRoomGifts(ApiResponse response) throws Exception {
        return (LiveRoomGifts) response.data;
    }

    /**
     * 直播间礼物列表信息
     */
    public Observable<List<LiveGift>> getGiftList(final String mid) {
        // The list is parsed element by element as LiveGift; the same extractGiftList is reused by
        // getGuardGifts.
        return Observable.fromCallable(() -> buildGiftListRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(LiveGift.class))
                .map(response -> extractGiftList(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_GIFT_LIST));
    }

    private static RoomInfoRequest buildGiftListRequest(String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_GIFT_LIST);
        req.rid = mid;
        return req;
    }

    /** 直播间礼物列表信息 */
    private static List<LiveGift> extractGiftList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 直播间详细信息
     */
    public Observable<LiveRoomExtraInfo> getRoomDetail(final String mid) {
        // Sent by POST without SchedulerTransformer; compare getRoomExtraInfo, which fetches the
        // same result type by GET and does switch schedulers.
        return Observable.fromCallable(() -> buildRoomDetailRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveRoomExtraInfo.class))
                .map(response -> extractRoomDetail(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_DETAIL));
    }

    private static RoomInfoRequest buildRoomDetailRequest(String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_DETAIL);
        req.rid = mid;
        return req;
    }

    /** 直播间详细信息 */
    private static LiveRoomExtraInfo extractRoomDetail(ApiResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * 直播间配置信息
     *
     * @param isShare 是否是分享信息
     */
    public Observable<LiveRoomConfig> getRoomConfig(final String mid, final boolean isShare) {
        // The builder takes isShare before mid, the reverse of this method's parameter order.
        return Observable.fromCallable(() -> buildRoomConfigRequest(isShare, mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LiveRoomConfig.class))
                .map(response -> extractRoomConfig(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_CONFIG));
    }

    /**
     * req is typed as RoomInfoRequest so both branches share the url and rid assignments below,
     * which requires RoomConfigRequest to be a subclass. Only the share branch has a share field
     * at all, set to 1; the non-share request carries no such field rather than a 0.
     */
    private static RoomInfoRequest buildRoomConfigRequest(boolean isShare, String mid) throws Exception {
        RoomInfoRequest req;
        if (isShare) {
            req = new RoomConfigRequest();
            ((RoomConfigRequest) req).share = 1;
        } else {
            req = new RoomInfoRequest();
        }
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_CONFIG);
        req.rid = mid;
        return req;
    }

    /**
     * 提取 LiveRoomConfig 实体
     */
    private static LiveRoomConfig extractRoomConfig(ApiResponse response) throws Exception {
        return (LiveRoomConfig) response.data;
    }

    /**
     * 获取直播开播卡片 （开播广播）
     */
    public Observable<LiveBroadcastCard> getBroadcastCard() {
        // A parameterless GET that yields the broadcast card; it has no SchedulerTransformer, so
        // threading is up to the caller.
        return Observable.fromCallable(() -> buildBroadcastCardRequest())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveBroadcastCard.class))
                .map(response -> extractBroadcastCard(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_BROADCAST_CARD));
    }

    private static BaseRequest buildBroadcastCardRequest() throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_BROADCAST_CARD);
        return req;
    }

    /** 获取返回的开播广播内容实体 */
    private static LiveBroadcastCard extractBroadcastCard(ApiResponse response) throws Exception {
        return (LiveBroadcastCard) response.data;
    }

    /**
     * pk状态信息
     */
    public Observable<LivePKConfig> getPkConfig(final String mid) {
        // The literal path "/pk/pkStatus" appears both here as the log tag and in
        // buildPkConfigRequest, so a path change must touch both.
        return Observable.fromCallable(() -> buildPkConfigRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LivePKConfig.class))
                .map(response -> extractPkConfig(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/pkStatus"));
    }

    private static PKRequest buildPkConfigRequest(String mid) throws Exception {
        PKRequest req = new PKRequest();
        req.url = ApiUrls.buildServerUrl("/pk/pkStatus");
        req.rid = mid;
        return req;
    }

    private static LivePKConfig extractPkConfig(ApiResponse response) throws Exception {
        return (LivePKConfig) response.data;
    }

    /**
     * Arguments go positionally to a builder with different parameter names: rid lands in the
     * request's mid field, mid in id, pkTime in time and mirror in pkType. Keep this mapping in
     * mind when changing either signature.
     */
    public Observable<ApiResponse2> invitePk(final String rid, final String mid, final int pkTime, final int mirror) {
        return Observable.fromCallable(() -> buildInvitePkRequest(rid, mid, pkTime, mirror))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/invitePk"));
    }

    private static PKInviteRequest buildInvitePkRequest(String mid, String id, int time, int pkType) throws Exception {
        PKInviteRequest req = new PKInviteRequest();
        req.url = ApiUrls.buildServerUrl("/pk/invitePk");
        req.mid = mid;
        req.id = id;
        req.time = time;
        req.pkType = pkType;
        return req;
    }

    /**
     * 接受拒绝pk邀请
     *
     * @param isAccept true:接受 false:拒绝
     */
    public Observable<ApiResponse2> dealPkInvite(final String pkId, final boolean isAccept) {
        // Only success or failure is reported back, through the ApiResponse2 envelope.
        return Observable.fromCallable(() -> buildDealInviteRequest(pkId, isAccept))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/dealInvite"));
    }

    private static PKRequest buildDealInviteRequest(String pkId, boolean isAccept) throws Exception {
        PKRequest req = new PKRequest();
        req.url = ApiUrls.buildServerUrl("/pk/dealInvite");
        req.pkId = pkId;
        // Maps the boolean to the server's numeric code: true sends type 1 (accept), false sends
        // type 2 (reject).
        req.type = isAccept ? 1 : 2;
        return req;
    }

    /**
     * pk过程使用道具
     */
    public Observable<ApiResponse2> useCard(final String pkId, final int pkType) {
        // pkType is passed through unchanged; its allowed values are not checked here.
        return Observable.fromCallable(() -> buildUseCardRequest(pkId, pkType))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/useCard"));
    }

    private static PKUseCard buildUseCardRequest(String pkId, int pkType) throws Exception {
        PKUseCard req = new PKUseCard();
        req.url = ApiUrls.buildServerUrl("/pk/useCard");
        req.pkId = pkId;
        req.pkType = pkType;
        return req;
    }

    /**
     * 结束pk接口
     */
    public Observable<ApiResponse2> endPk(final String pkId) {
        // GET carrying only pkId; like the other PK actions it returns just the envelope.
        return Observable.fromCallable(() -> buildEndPkRequest(pkId))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/endPk"));
    }

    private static PKRequest buildEndPkRequest(String pkId) throws Exception {
        PKRequest req = new PKRequest();
        req.url = ApiUrls.buildServerUrl("/pk/endPk");
        req.pkId = pkId;
        return req;
    }

    /**
     * 获取在线主播列表
     */
    public Observable<List<OnlineAnchor>> getPlayingRooms(final int pager, final int pagerSize, final String key) {
        // The builder takes key first, then pager and pagerSize, reordering this method's
        // parameters.
        return Observable.fromCallable(() -> buildPlayingRoomsRequest(key, pager, pagerSize))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(OnlineAnchor.class))
                .map(response -> extractAnchorList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/getPlayingRooms"));
    }

    /**
     * Paging values are copied as given, with no check for zero or negative numbers, and key may
     * be null.
     */
    private static GetOnlineAnchorRequest buildPlayingRoomsRequest(String key, int pager, int pagerSize) throws Exception {
        GetOnlineAnchorRequest req = new GetOnlineAnchorRequest();
        req.url = ApiUrls.buildServerUrl("/pk/getPlayingRooms");
        req.key = key;
        req.pager = pager;
        req.pagerSize = pagerSize;
        return req;
    }

    /**
     * 主播列表
     */
    private static List<OnlineAnchor> extractAnchorList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 修改直播间信息
     */
    public Observable<ApiResponse2> setRoomInfo(final String mid, final String coverPath, final String title, final boolean isOnline,
                                                 final String city, final String liveType) {
        // Uses HttpClient.upload rather than get or post because the request may carry a cover
        // image File.
        return Observable.fromCallable(() -> buildSetRoomInfoRequest(mid, title, isOnline, city, liveType, coverPath))
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_SET_ROOM_INFO));
    }

    /**
     * Several parameters are renamed on the request: isOnline goes into share, city into location
     * and liveType into tagIds, while mid is sent as rid.
     */
    private static SetRoomInfoRequest buildSetRoomInfoRequest(final String mid, final String title, final boolean isOnline, final String city, final String liveType, final String coverPath) throws Exception {
        SetRoomInfoRequest req = new SetRoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_SET_ROOM_INFO);
        req.rid = mid;
        req.title = title;
        req.share = isOnline;
        req.location = city;
        req.tagIds = liveType;
        // A null or empty coverPath leaves pic null so no file is attached; any other path is
        // wrapped in a File without checking that it exists.
        req.pic = TextUtils.isEmpty(coverPath) ? null : new File(coverPath); // 直播封面
        return req;
    }

    /**
     * 开启直播间宝箱
     */
    public Observable<LiveOpenBoxBean> getOpenBox(final String mid, final String id, final String rid) {
        // The builder takes id first, then mid and rid, differing from this method's order of mid,
        // id, rid.
        return Observable.fromCallable(() -> buildOpenBoxRequest(id, mid, rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveOpenBoxBean.class))
                .map(response -> extractOpenBox(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_OPEN_BOX));
    }

    private static LiveBoxRequest buildOpenBoxRequest(String id, String mid, String rid) throws Exception {
        LiveBoxRequest req = new LiveBoxRequest();

        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_OPEN_BOX);
        req.boxId = id;
        req.mid = mid;
        // rid is assigned only when non-null; otherwise the request keeps whatever initial rid
        // LiveBoxRequest holds.
        if (rid != null) {
            req.rid = rid;
        }

        return req;
    }

    /**
     * 直播宝箱
     */
    private static LiveOpenBoxBean extractOpenBox(ApiResponse response) throws Exception {
        return (LiveOpenBoxBean) response.data;
    }

    /**
     * 美颜信息获取
     */
    public Observable<List<LiveNorteTra>> getBeautyEffects() {
        // A parameterless GET whose list elements are parsed as LiveNorteTra. getFaceuEffects has
        // the same shape and differs only in its path.
        return Observable.fromCallable(() -> buildBeautyEffectsRequest())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LiveNorteTra.class))
                .map(response -> extractBeautyEffects(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/effect/index"));
    }

    private static BaseRequest buildBeautyEffectsRequest() throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = ApiUrls.buildServerUrl("/effect/index");
        return baseRequest;
    }

    /**
     * 美颜效果列表
     */
    private static List<LiveNorteTra> extractBeautyEffects(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取faceu贴纸列表
     */
    public Observable<List<LiveNorteTra>> getFaceuEffects() {
        // Identical to getBeautyEffects apart from the "/effect/faceu" path used in both the URL
        // and the log tag.
        return Observable.fromCallable(() -> buildFaceuEffectsRequest())
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LiveNorteTra.class))
                .map(response -> extractFaceuEffects(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/effect/faceu"));
    }

    private static BaseRequest buildFaceuEffectsRequest() throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = ApiUrls.buildServerUrl("/effect/faceu");
        return baseRequest;
    }

    /**
     * faceu贴纸列表
     */
    private static List<LiveNorteTra> extractFaceuEffects(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 主播的守护礼物列表
     */
    public Observable<List<LiveGift>> getGuardGifts(final String mid) {
        // POST to URL_GUARD_GIFTS that reuses extractGiftList, so its result type matches
        // getGiftList.
        return Observable.fromCallable(() -> buildGuardGiftsRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(LiveGift.class))
                .map(response -> extractGiftList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_GUARD_GIFTS));
    }

    private static RoomInfoRequest buildGuardGiftsRequest(String mid) throws Exception {
        RoomInfoRequest req = new RoomInfoRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.URL_GUARD_GIFTS);
        req.rid = mid;
        return req;
    }

    /**
     * 获取直播间礼物列表
     */
    public Observable<List<LiveGift>> getRoomGiftList(final String rid) {

        // Unlike getGiftList, this is a GET whose rid argument is sent in LiveRoomRequest's mid
        // field.
        return Observable.fromCallable(() -> buildRoomGiftListRequest(rid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LiveGift.class))
                .map(response -> extractRoomGiftList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_GIFT_LIST));
    }

    private static LiveRoomRequest buildRoomGiftListRequest(String rid) throws Exception {
        LiveRoomRequest request = new LiveRoomRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_GIFT_LIST);
        request.mid = rid;
        return request;
    }

    /**
     * 获取直播间的礼物列表
     */
    private static List<LiveGift> extractRoomGiftList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取背包信息
     */
    public Observable<LivePackage> getPackage(final String mid) {

        // POST without SchedulerTransformer; the mid argument becomes the request's rid field.
        return Observable.fromCallable(() -> buildPackageRequest(mid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(LivePackage.class))
                .map(response -> extractPackage(response))
                .doOnEach(new LoggingObserver(ApiUrls.URL_PACKAGE));
    }

    private static RoomInfoRequest buildPackageRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        // Setting rid before url has no effect on the result, since the builder only fills fields.
        request.rid = rid;
        request.url = ApiUrls.buildServerUrl(ApiUrls.URL_PACKAGE);
        return request;
    }

    /**
     * 获取包裹信息
     */
    private static LivePackage extractPackage(ApiResponse response) throws Exception {
        return (LivePackage) response.data;
    }

    /**
     * 设置直播间管理员
     */
    public Observable<ApiResponse2> setRoomAdmin(String mid) {
        // The user id travels in the query string, not as a field, and the response is only the
        // envelope.
        return Observable.fromCallable(() -> buildSetAdminRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_SET_ADMIN));
    }

    private static BaseRequest buildSetAdminRequest(String mid) throws Exception {
        BaseRequest request = new BaseRequest();
        // For example, mid "1001" yields the server URL plus "?setAdminUid=1001"; the value is not
        // encoded.
        request.url = ApiUrls.buildServerUrl(ApiUrls.URL_SET_ADMIN) + "?setAdminUid=" + mid;
        return request;
    }

    /**
     * 取消设置直播间管理员
     */
    public Observable<ApiResponse2> unsetRoomAdmin(String mid) {
        return Observable.fromCallable(() -> buildUnsetAdminRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_UNSET_ADMIN));
    }

    private static BaseRequest buildUnsetAdminRequest(String mid) throws Exception {
        BaseRequest request = new BaseRequest();
        // Mirrors buildSetAdminRequest with the key unsetAdminUid, e.g. "?unsetAdminUid=1001".
        request.url = ApiUrls.buildServerUrl(ApiUrls.URL_UNSET_ADMIN) + "?unsetAdminUid=" + mid;
        return request;
    }

    /**
     * 获取一个直播间的房管列表
     */
    public Observable<List<RoomManager>> getRoomManagers(String mid) {
        // GET returning the room's managers, each list element parsed as RoomManager.
        return Observable.fromCallable(() -> buildRoomManagersRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(RoomManager.class))
                .map(response -> extractManagerList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_ROOM_MANAGERS));
    }

    private static BaseRequest buildRoomManagersRequest(String mid) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.URL_ROOM_MANAGERS) + "?mid=" + mid;
        return request;
    }

    /**
     * 提取房间内的房管列表
     */
    private static List<RoomManager> extractManagerList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取私密直播邀请
     */
    public Observable<InvitePrivateLiveInfo> getPrivateInvite(final String mid) {
        // The mid argument is sent as invitedUid, identifying the user being invited.
        return Observable.fromCallable(() -> buildPrivateInviteRequest(mid))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(InvitePrivateLiveInfo.class))
                .map(response -> extractPrivateInvite(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_PRIVATE_INVITE));
    }

    private static BaseRequest buildPrivateInviteRequest(String mid) throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = ApiUrls.buildServerUrl(ApiUrls.URL_PRIVATE_INVITE) + "?invitedUid=" + mid;
        return baseRequest;
    }

    /**
     * 私密直播邀请
     */
    private static InvitePrivateLiveInfo extractPrivateInvite(ApiResponse response) throws Exception {
        return (InvitePrivateLiveInfo) response.data;
    }

    /**
     * 获取粉丝团的贡献值分页列表
     */
    public Observable<LiveFansRankBean> getFansRank(final String rid, final String type, final int page) {
        // GET with all three values in the query string; the result is a single LiveFansRankBean
        // object holding the page.
        return Observable.fromCallable(() -> buildFansRankRequest(rid, type, page))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(LiveFansRankBean.class))
                .map(response -> extractFansRank(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_FANS_RANK));
    }

    private static BaseRequest buildFansRankRequest(String rid, String type, int page) throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        // With rid "8", type "1" and page 2, the query becomes "?rid=8&type=1&page=2"; page is
        // appended as its decimal value.
        baseRequest.url = ApiUrls.buildServerUrl(ApiUrls.URL_FANS_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
        return baseRequest;
    }

    /**
     * 粉丝团贡献值
     */
    private static LiveFansRankBean extractFansRank(ApiResponse response) throws Exception {
        return (LiveFansRankBean) response.data;
    }

    /**
     * 获取直播间的排行榜
     */
    public Observable<List<LiveRoomRankBean>> getRoomRank(final String rid, final String type, final int page) {
        // Uses the same URL, query layout and log tag as getFansRank; the only difference is that
        // the response is parsed as a list of LiveRoomRankBean rather than one object.
        return Observable.fromCallable(() -> buildRoomRankRequest(rid, type, page))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(LiveRoomRankBean.class))
                .map(response -> extractRoomRankList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_FANS_RANK));
    }

    private static BaseRequest buildRoomRankRequest(String rid, String type, int page) throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = ApiUrls.buildServerUrl(ApiUrls.URL_FANS_RANK) + "?rid=" + rid + "&type=" + type + "&page=" + page;
        return baseRequest;
    }

    /**
     * 提取房间的排行榜
     */
    private static List<LiveRoomRankBean> extractRoomRankList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取直播间pk的历史记录
     */
    public Observable<List<LivePKHistory>> getPkHistory() {
        // A parameterless POST returning PK records, each element parsed as LivePKHistory.
        return Observable.fromCallable(() -> buildPkHistoryRequest())
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(LivePKHistory.class))
                .map(response -> extractPkHistoryList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/pk/record"));
    }

    private static BaseRequest buildPkHistoryRequest() throws Exception {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.url = ApiUrls.buildServerUrl("/pk/record");
        return baseRequest;
    }

    /**
     * 提取pk历史记录
     */
    private static List<LivePKHistory> extractPkHistoryList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 获取游戏列表
     */
    public Observable<List<LiveGame>> getGameList(final String rid) {
        // POST carrying rid as a field; the path literal is repeated in the builder and the log
        // tag.
        return Observable.fromCallable(() -> buildGameListRequest(rid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(LiveGame.class))
                .map(response -> extractGameList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/configCenter/gameListMenu"));
    }

    private static RoomInfoRequest buildGameListRequest(String rid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiUrls.buildServerUrl("/configCenter/gameListMenu");
        request.rid = rid;
        return request;
    }

    /**
     * 游戏列表
     */
    private static List<LiveGame> extractGameList(ListResponse response) throws Exception {
        return response.data;
    }

    /**
     * 直播间在线观众列表
     */
    public Observable<GetLiveAudiences> getOnlineUsers(final String rid) {
        // POST without SchedulerTransformer; rid is set through setRid rather than a public field.
        return Observable.fromCallable(() -> buildOnlineUsersRequest(rid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(GetLiveAudiences.class))
                .map(response -> extractOnlineUsers(response))
                .doOnEach(new LoggingObserver("/room/getOnlineUsers"));
    }

    private static GetAudienceRequest buildOnlineUsersRequest(String rid) throws Exception {
        GetAudienceRequest request = new GetAudienceRequest();
        // rid is set through setRid here, while the url is assigned directly.
        request.setRid(rid);
        request.url = ApiUrls.buildServerUrl("/room/getOnlineUsers");
        return request;
    }

    /**
     * 房间观众列表
     */
    private static GetLiveAudiences extractOnlineUsers(ApiResponse response) throws Exception {
        return (GetLiveAudiences) response.data;
    }

    /**
     * 上下滑切换直播间
     */
    public Observable<SlideLiveRoom> slideRoom(final String rid, final boolean isUp) {
        // Because the request is built inside fromCallable, WatchedRoomList is read at
        // subscription time, not when slideRoom is called, so rooms watched in between are
        // included.
        return Observable.fromCallable(() -> buildSlideRoomRequest(rid, isUp))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(SlideLiveRoom.class))
                .map(response -> extractSlideRoom(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/room/slideUpOrDown"));
    }

    private static SlideLiveRoomRequest buildSlideRoomRequest(String rid, boolean isUp) throws Exception {
        SlideLiveRoomRequest request = new SlideLiveRoomRequest();
        request.rid = rid;
        // The direction is sent as the exact strings "up" or "down"; there is no third value.
        request.direction = isUp ? "up" : "down";

        // 向上切换时，传递已经看过的主播信息
        if (isUp && WatchedRoomList.INSTANCE.size() > 0) {
            // Down slides and an empty watched list leave passMids unset. watchedRooms() is called
            // a second time only for the debug log line.
            request.setPassMids(WatchedRoomList.INSTANCE.watchedRooms());
            Logger.d((Object) WatchedRoomList.INSTANCE.watchedRooms());
        }

        request.url = ApiUrls.buildServerUrl("/room/slideUpOrDown");
        return request;
    }

    private static SlideLiveRoom extractSlideRoom(ApiResponse response) throws Exception {
        return (SlideLiveRoom) response.data;
    }

    /**
     * 检测直播房间是否关闭
     */
    public Observable<RoomIsPlayingBean> isRoomPlaying(final String rid) {
        // Reuses GetAudienceRequest solely to carry rid; the result is cast to RoomIsPlayingBean.
        return Observable.fromCallable(() -> buildIsPlayingRequest(rid))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(RoomIsPlayingBean.class))
                .map(response -> extractIsPlaying(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/roomV5/isPlaying"));
    }

    private static GetAudienceRequest buildIsPlayingRequest(String rid) throws Exception {
        GetAudienceRequest request = new GetAudienceRequest();
        request.setRid(rid);
        request.url = ApiUrls.buildServerUrl("/roomV5/isPlaying");
        return request;
    }

    /**
     * 直播间状态
     */
    private static RoomIsPlayingBean extractIsPlaying(ApiResponse response) throws Exception {
        return (RoomIsPlayingBean) response.data;
    }

    /**
     * 设置私密直播密码
     */
    public Observable<ApiResponse2> editSecretWord(final String word) {
        // The word is sent in the request's whisper field by GET; only the envelope comes back.
        return Observable.fromCallable(() -> buildEditSecretWordRequest(word))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.URL_EDIT_SECRET_WORD));
    }

    private static EditSecretWordRequest buildEditSecretWordRequest(String word) throws Exception {
        EditSecretWordRequest request = new EditSecretWordRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.URL_EDIT_SECRET_WORD);
        request.whisper = word;
        return request;
    }

    /**
     * 上报前端房间观看信息
     */
    public Observable<String> reportView(final String mids, final String via) {
        // requestString with no parser, so no response envelope is checked here and the subscriber
        // receives the raw response text.
        return Observable.fromCallable(() -> buildReportViewRequest(mids, via))
                .flatMap(HttpClient.getInstance()::requestString)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/report/view"));
    }

    private static ReportViewRequest buildReportViewRequest(String mids, String via) throws Exception {
        ReportViewRequest request = new ReportViewRequest();
        request.url = ApiUrls.buildServerUrl("/report/view");
        request.mids = mids;
        // mids is sent as one string as given, while via first passes through
        // UserTagUtils.appendNewUserSuffix before it is stored.
        request.via = UserTagUtils.appendNewUserSuffix(via);
        return request;
    }

    /**
     * 标记是否有发过消息
     */
    public Observable<ApiResponse2> markMessageSent(final String rid, final boolean isSendMsg) {
        // POST whose only output is the envelope; the boolean becomes a numeric type in the
        // builder.
        return Observable.fromCallable(() -> buildMarkMsgRequest(rid, isSendMsg))
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/roomV5/sendMsg"));
    }

    private static MarkMsgSendedRequest buildMarkMsgRequest(String rid, boolean isSendMsg) throws Exception {
        MarkMsgSendedRequest request = new MarkMsgSendedRequest();
        request.rid = rid;
        // true sends type 1 (message sent), false sends type 2.
        request.type = isSendMsg ? 1 : 2;
        request.url = ApiUrls.buildServerUrl("/roomV5/sendMsg");
        return request;
    }
}
