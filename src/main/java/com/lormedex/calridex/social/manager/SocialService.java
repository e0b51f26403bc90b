/*
 * Wraps the server's social and IM endpoints behind one shared instance. Each public method runs
 * the same chain: Observable.fromCallable calls a private static builder that fills a request
 * object, HttpClient sends it with request or multipartRequest, a result parser typed for the
 * expected model converts the reply, and a private static extractor pulls out data or list.
 * SchedulerTransformer is then applied, and LoggingObserver tags each event with the endpoint
 * path. Calls that return no payload use EmptyResultParser and skip the extractor. getIMUserInfo
 * instead moves to the io scheduler itself, and the class keeps no state between calls.
 */
package com.lormedex.calridex.social.manager;

import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.social.model.ChatResult;
import com.lormedex.calridex.social.model.IMMessageList;
import com.lormedex.calridex.social.model.NearbyUser;
import com.lormedex.calridex.social.model.RecommendUser;
import com.lormedex.calridex.social.model.SocialConfig;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.lormedex.calridex.social.model.http.request.DeleteAllTagsRequest;
import com.lormedex.calridex.social.model.http.request.GetNearByUsersRequest;
import com.lormedex.calridex.social.model.http.request.GetUserTagsRequest;
import com.lormedex.calridex.social.model.http.request.IMMessageUserInfoRequest;
import com.lormedex.calridex.social.model.http.request.SendPrivateMessage;
import com.lormedex.calridex.social.model.http.request.SocialAuthorRequest;
import com.lormedex.calridex.social.model.http.request.SocialEditInfoRequest;
import com.lormedex.calridex.social.model.http.request.SocialOperatorRequest;
import com.lormedex.calridex.social.model.http.request.SocialSaveUserInfoRequest;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.Tag;

import io.reactivex.schedulers.Schedulers;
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

/**
 * Singleton wrapper for the social and IM endpoints; every public method builds a request lazily
 * and returns an Observable stream.
 */
public class SocialService {

    /**
     * Created eagerly when the class loads. The class has no mutable fields, so every caller
     * shares this one instance without any per-call state.
     */
    private static final SocialService instance = new SocialService();

    /**
     * Private so that getInstance is the only way to reach the service.
     */
    private SocialService() {
    }

    public static SocialService getInstance() {
        return instance;
    }

    //======================================================
    // 获取社交模块配置
    //======================================================

    public Observable<SocialConfig> getConfig() {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildConfigRequest())
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(SocialConfig.class))
                .map(response -> parseConfigResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/getConfig"));
    }

    /**
     * Built inside Observable.fromCallable so the URL is only resolved when the stream is subscribed, and a thrown
     * exception becomes a stream error.
     */
    private static BaseRequest buildConfigRequest() throws Exception {
        // A bare BaseRequest with only the url set sends no extra parameters.
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/social/getConfig");
        return request;
    }

    /**
     * The cast depends on ObjectResultParser in getConfig having already turned data into a
     * SocialConfig. A mismatch throws ClassCastException inside map, which reaches subscribers as
     * onError.
     */
    private static SocialConfig parseConfigResult(ApiResponse response) throws Exception {
        return (SocialConfig) response.data;
    }

    //======================================================
    // 获取附近的人
    //======================================================

    public Observable<List<NearbyUser>> getNearbyUsers(int pager, int pagerSize, double latitude, double longitude) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildNearbyUsersRequest(pager, pagerSize, latitude, longitude))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListResultParser<>(NearbyUser.class))
                .map(listResponse -> parseNearbyUsers(listResponse))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/getUsersByLocation"));
    }

    /**
     * Values are copied as given, with no range check. For example, page 1 with size 20 at (31.2,
     * 121.5) sends pager=1, pagerSize=20, latitude=31.2, longitude=121.5.
     */
    private static GetNearByUsersRequest buildNearbyUsersRequest(int pager, int pagerSize, double latitude, double longitude) throws Exception {
        GetNearByUsersRequest request = new GetNearByUsersRequest();
        request.url = ApiUrls.buildServerUrl("/social/getUsersByLocation");
        request.pager = pager;
        request.pagerSize = pagerSize;
        request.latitude = latitude;
        request.longitude = longitude;
        return request;
    }

    /**
     * Returns the list unchanged. RxJava 2 rejects null values, so a null list here ends the
     * stream with an error instead of emitting it.
     */
    private static List<NearbyUser> parseNearbyUsers(ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    //======================================================
    // 获取附近实名用户
    //======================================================

    public Observable<List<NearbyUser>> getVerifiedNearbyUsers(int pager, int pagerSize, double latitude, double longitude) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildVerifiedNearbyRequest(pager, pagerSize, latitude, longitude))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListResultParser<>(NearbyUser.class))
                .map(listResponse -> parseVerifiedNearbyUsers(listResponse))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/verify/GetUsersByLocation"));
    }

    /**
     * Same request class and fields as buildNearbyUsersRequest; only the path differs, pointing at
     * the /verify endpoint that the public method also uses as its log tag.
     */
    private static GetNearByUsersRequest buildVerifiedNearbyRequest(int pager, int pagerSize, double latitude, double longitude) throws Exception {
        GetNearByUsersRequest request = new GetNearByUsersRequest();
        request.url = ApiUrls.buildServerUrl("/verify/GetUsersByLocation");
        request.pager = pager;
        request.pagerSize = pagerSize;
        request.latitude = latitude;
        request.longitude = longitude;
        return request;
    }

    /**
     * Same null rule as parseNearbyUsers: a null list ends the stream with an error.
     */
    private static List<NearbyUser> parseVerifiedNearbyUsers(ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    //======================================================
    // 能否聊天
    //======================================================

    public Observable<ChatResult> canChat(String toUid) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildCanChatRequest(toUid))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(ChatResult.class))
                .map(response -> parseCanChatResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/canChat"));
    }

    /**
     * The request carries only the target user id. The server's answer comes back as a ChatResult
     * through ObjectResultParser.
     */
    private static SocialOperatorRequest buildCanChatRequest(String toUid) throws Exception {
        SocialOperatorRequest request = new SocialOperatorRequest();
        request.url = ApiUrls.buildServerUrl("/social/canChat");
        request.toUid = toUid;
        return request;
    }

    /**
     * Cast relies on ObjectResultParser being given ChatResult.class in canChat.
     */
    private static ChatResult parseCanChatResult(ApiResponse response) throws Exception {
        return (ChatResult) response.data;
    }

    //======================================================
    // 获取标签内容
    //======================================================

    public Observable<List<Tag>> getUserTags(boolean isInterest, int pager, int pageSize) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildUserTagsRequest(isInterest, pager, pageSize))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListResultParser<>(Tag.class))
                .map(listResponse -> parseUserTags(listResponse))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/taginfo"));
    }

    /**
     * The boolean is mapped to a numeric type, 1 for interest tags and 0 otherwise. The pageSize
     * argument goes into the pagerSize field, so getUserTags(true, 2, 20) sends type=1, pager=2,
     * pagerSize=20.
     */
    private static GetUserTagsRequest buildUserTagsRequest(boolean isInterest, int pager, int pageSize) throws Exception {
        GetUserTagsRequest request = new GetUserTagsRequest();
        request.url = ApiUrls.buildServerUrl("/social/taginfo");
        request.type = isInterest ? 1 : 0;
        request.pager = pager;
        request.pagerSize = pageSize;
        return request;
    }

    /**
     * Tag lists are returned without filtering or copying; a null list errors the stream.
     */
    private static List<Tag> parseUserTags(ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    //======================================================
    // 编辑标签
    //======================================================

    public Observable<SocialEditResult> editTags(String bio, String interestTags, String characterTags, String idealType) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildEditTagsRequest(bio, interestTags, characterTags, idealType))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(response -> parseEditTagsResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/edittag"));
    }

    /**
     * Field names differ from parameter names: characterTags is sent as personalityTags. Null or
     * empty strings are passed through as given.
     */
    private static SocialSaveUserInfoRequest buildEditTagsRequest(String bio, String interestTags, String characterTags, String idealType) throws Exception {
        SocialSaveUserInfoRequest request = new SocialSaveUserInfoRequest();
        request.url = ApiUrls.buildServerUrl("/social/edittag");
        request.bio = bio;
        request.interestTags = interestTags;
        request.personalityTags = characterTags;
        request.idealType = idealType;
        return request;
    }

    /**
     * Cast relies on editTags configuring ObjectResultParser with SocialEditResult.class.
     */
    private static SocialEditResult parseEditTagsResult(ApiResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }

    //======================================================
    // 删除全部标签
    //======================================================

    public Observable<SocialEditResult> deleteAllTags(boolean isInterest) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildDeleteAllTagsRequest(isInterest))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(response -> parseDeleteAllTagsResult(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/deleteFullTag"));
    }

    /**
     * Unlike getUserTags, the tag type here is a string: true sends "interest" and false sends
     * "character".
     */
    private static DeleteAllTagsRequest buildDeleteAllTagsRequest(boolean isInterest) throws Exception {
        DeleteAllTagsRequest request = new DeleteAllTagsRequest();
        request.url = ApiUrls.buildServerUrl("/social/deleteFullTag");
        request.tagType = isInterest ? "interest" : "character";
        return request;
    }

    /**
     * Same SocialEditResult cast as parseEditTagsResult; both endpoints report edits with this
     * model.
     */
    private static SocialEditResult parseDeleteAllTagsResult(ApiResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }

    //======================================================
    // 发送私信
    //======================================================

    public Observable<ApiResponse2> sendPrivateMessage(String type, String toUid, String message, String pic) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildSendPrivateMessageRequest(type, toUid, message, pic))
                .flatMap(HttpClient.getInstance()::multipartRequest)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiUrls.imSendPrivateMsg));
    }

    /**
     * The picture arrives as a path and is wrapped in a File only when non-null, so a text-only
     * message sends pic=null. The File constructor does not check that the path exists. The same
     * ApiUrls.imSendPrivateMsg constant builds the url and tags the log.
     */
    private static SendPrivateMessage buildSendPrivateMessageRequest(String type, String toUid, String message, String pic) throws Exception {
        SendPrivateMessage request = new SendPrivateMessage();
        request.url = ApiUrls.buildServerUrl(ApiUrls.imSendPrivateMsg);
        request.type = type;
        request.toUid = toUid;
        request.message = message;
        request.pic = pic == null ? null : new File(pic);
        return request;
    }

    //======================================================
    // 完善资料-照片上传
    //======================================================

    public Observable<ApiResponse2> editInfo(String sex, String birthday, File pic) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildEditInfoRequest(sex, birthday, pic))
                .flatMap(HttpClient.getInstance()::multipartRequest)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/editinfo"));
    }

    /**
     * Unlike sendPrivateMessage, this takes a File directly and stores it as headPic. The request
     * goes out through multipartRequest, and the reply is reduced to an ApiResponse2 by
     * EmptyResultParser.
     */
    private static SocialEditInfoRequest buildEditInfoRequest(String sex, String birthday, File pic) throws Exception {
        SocialEditInfoRequest request = new SocialEditInfoRequest();
        request.url = ApiUrls.buildServerUrl("/social/editinfo");
        request.sex = sex;
        request.birthday = birthday;
        request.headPic = pic;
        return request;
    }

    //======================================================
    // 提交身份认证信息
    //======================================================

    public Observable<ApiResponse2> submitAuth(boolean auth) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildAuthRequest(auth))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/auth"));
    }

    /**
     * The boolean becomes 1 or 0 on the wire. This request is sent with a plain request call, not
     * multipartRequest.
     */
    private static SocialAuthorRequest buildAuthRequest(boolean auth) throws Exception {
        SocialAuthorRequest request = new SocialAuthorRequest();
        request.url = ApiUrls.buildServerUrl("/social/auth");
        request.auth = auth ? 1 : 0;
        return request;
    }

    //======================================================
    // 获取实名认证推荐用户
    //======================================================

    public Observable<List<RecommendUser>> getRecommendUsers() {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildAuthInfoRequest())
                .flatMap(HttpClient.getInstance()::multipartRequest)
                .compose(new ListResultParser<>(RecommendUser.class))
                .map(listResponse -> parseRecommendUsers(listResponse))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/authinfo"));
    }

    /**
     * Carries no parameters beyond the url; getRecommendUsers sends it through multipartRequest
     * and parses a RecommendUser list.
     */
    private static BaseRequest buildAuthInfoRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/social/authinfo");
        return request;
    }

    /**
     * A null list errors the stream, as in the other list extractors.
     */
    private static List<RecommendUser> parseRecommendUsers(ListResponse listResponse) throws Exception {
        return listResponse.list;
    }

    //======================================================
    // 获取会话列表
    //======================================================

    public Observable<IMMessageList> getIMMessageList() {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildIMMessageListRequest())
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(IMMessageList.class))
                .map(response -> parseIMMessageList(response))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiUrls.imGetMessageList));
    }

    /**
     * The path comes from ApiUrls.imGetMessageList, the same constant getIMMessageList uses as its
     * log tag.
     */
    private static BaseRequest buildIMMessageListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.imGetMessageList);
        return request;
    }

    /**
     * Cast relies on ObjectResultParser being given IMMessageList.class.
     */
    private static IMMessageList parseIMMessageList(ApiResponse response) throws Exception {
        return (IMMessageList) response.data;
    }

    //======================================================
    // 获取会话内的用户信息
    //======================================================

    public Observable<Object> getIMUserInfo(List<String> uids) {
        //noinspection Convert2MethodRef
        return Observable.fromCallable(() -> buildIMUserInfoRequest(uids))
                .observeOn(Schedulers.io())
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(Object.class))
                .map(response -> parseIMUserInfo(response))
                .doOnEach(new LoggingObserver<>(ApiUrls.imGetMessageUserInfo));
    }

    /**
     * Takes a raw List, which accepts the List<String> passed by getIMUserInfo. All ids are joined
     * into one string and sent in a single request.
     */
    private static IMMessageUserInfoRequest buildIMUserInfoRequest(List uids) throws Exception {
        IMMessageUserInfoRequest request = new IMMessageUserInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.imGetMessageUserInfo);
        request.uids = StringUtils.join(uids);
        return request;
    }

    /**
     * Data is returned untyped, because ObjectResultParser was given Object.class, so callers must
     * interpret it themselves. This chain has no SchedulerTransformer: observeOn(Schedulers.io())
     * before flatMap runs the request, parsing and delivery to subscribers on an io thread, so
     * callers touching views must switch threads themselves. Null data errors the stream, since
     * RxJava 2 rejects null values.
     */
    private static Object parseIMUserInfo(ApiResponse response) throws Exception {
        return response.data;
    }

}
