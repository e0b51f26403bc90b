/*
 * Exposes the server's calls for user profiles, follows and fans, greetings, friend and
 * video-dating lists, blacklist, red envelopes, banners, reports, search and location as RxJava
 * Observables, all through one process-wide instance. Each Observable-returning method builds its
 * request inside fromCallable, so the URL and fields are computed only when someone subscribes and
 * again on every new subscription. The request is then flat-mapped into HttpClient's post, get or
 * upload, parsed by an object, list or empty-result parser, passed through SchedulerTransformer
 * and logged signal by signal with LoggingObserver under an endpoint tag. Some methods unwrap
 * response.data while others hand back the whole response wrapper, so callers must match each
 * return type. Beyond its own instance the class keeps no state; it reads the VideoDateFilter and
 * UserInfoConfig singletons at subscription time and posts UserAttention events on the default
 * EventBus.
 */
package com.zenlemex.chatapp.friends;

import static com.gj.basemodule.api.ApiUrls.appUserReport;
import static com.gj.basemodule.api.ApiUrls.buildServerUrl;
import static com.gj.basemodule.api.ApiUrls.mfBusinessAutoGreetAuth;
import static com.gj.basemodule.api.ApiUrls.mfBusinessConfig;
import static com.gj.basemodule.api.ApiUrls.mfBusinessGreet;
import static com.gj.basemodule.api.ApiUrls.mfBusinessGreetRecommend;
import static com.gj.basemodule.api.ApiUrls.mfBusinessHeartRecommend;
import static com.gj.basemodule.api.ApiUrls.mfBusinessList;
import static com.gj.basemodule.api.ApiUrls.mfBusinessReceiveRedPacket;
import static com.gj.basemodule.api.ApiUrls.mfDatingList;
import static com.gj.basemodule.api.ApiUrls.mfDatingSwitch;
import static com.gj.basemodule.api.ApiUrls.mfIndexLastGift;
import static com.gj.basemodule.api.ApiUrls.mfMomentReplyReport;
import static com.gj.basemodule.api.ApiUrls.mfMomentReport;
import static com.gj.basemodule.api.ApiUrls.mfUserRelation;
import static com.gj.basemodule.api.ApiUrls.mfVideoMatch;
import static com.gj.basemodule.api.ApiUrls.userAttention;
import static com.gj.basemodule.api.ApiUrls.userAttentions;
import static com.gj.basemodule.api.ApiUrls.userGalleryInfo;
import static com.gj.basemodule.api.ApiUrls.userGetUserInfo;
import static com.gj.basemodule.api.ApiUrls.userRemoveAttention;
import static com.gj.basemodule.api.ApiUrls.videoDateStatus;

import androidx.annotation.NonNull;

import com.lormedex.calridex.live.UserAttention;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.friends.model.BannerModel;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.GalleryInfoBean;
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.model.UserBean;
import com.zenlemex.chatapp.friends.model.VideoDateBean;
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean;
import com.zenlemex.chatapp.http.request.AutoPickupSwitchRequest;
import com.zenlemex.chatapp.http.request.BlackRequest;
import com.zenlemex.chatapp.http.request.OpenRedEnvelopeRequest;
import com.zenlemex.chatapp.http.request.PickupRequest;
import com.zenlemex.chatapp.http.request.SwitchVideoDateRequest;
import com.zenlemex.chatapp.match.model.DatingActionEvent;
import com.zenlemex.chatapp.mine.setting.model.DynamicReportRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportRequest;
import com.zenlemex.chatapp.model.FriendGiftModel;
import com.zenlemex.chatapp.model.FriendSearchModel;
import com.zenlemex.chatapp.model.request.FriendSearchRequest;
import com.zenlemex.chatapp.model.request.FriendUserListRequest;
import com.zenlemex.chatapp.model.response.FriendLocationResponse;
import com.zenlemex.chatapp.user.VideoDateFilter;

import io.reactivex.Observable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Stateless facade: every method returns a fresh, cold Observable, so concurrent callers share
 * nothing but the singleton reference.
 */
public class FriendsRepository {

    /**
     * Created eagerly when the class loads; together with the private constructor this is the only
     * instance that can exist.
     */
    private static final FriendsRepository instance = new FriendsRepository();

    /**
     * Log tag used only by the eager log line in pickupUsers.
     */
    private static final String TAG = "FriendsRepository";

    private FriendsRepository() {
    }

    @NonNull
    public static FriendsRepository getInstance() {
        // Always returns the same object created at class load, so the NonNull promise holds
        // without any lazy initialisation.
        return instance;
    }

    /**
     * 获取用户信息
     * @param uid 用户id
     * @return  用户信息
     */
    public Observable<OtherUserBean> fetchUserInfo(String uid) {
        // Deferring construction means uid is read and the URL concatenated only on subscription;
        // the uid goes into the query string exactly as passed.
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = buildServerUrl(userGetUserInfo) + "?uid=" + uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(OtherUserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<OtherUserBean>(userGetUserInfo));
    }

    /**
     * 关注用户
     * @param uid 用户id
     * @return 请求
     */
    public Observable<ApiResponse2> followUser(String uid) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = buildServerUrl(userAttention) + "?attentionUid=" + uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnNext(apiResponse -> {
                    // Runs once for each response the empty-result parser emits, so listeners
                    // learn that uid is now followed; if the chain signals an error instead, no
                    // event is posted.
                    EventBus.getDefault().post(new UserAttention(true, uid));
                })
                .doOnEach(new LoggingObserver<ApiResponse2>(userAttention));
    }

    /**
     * 取消关注用户
     * @param uid 用户id
     * @return 请求
     */
    public Observable<ApiResponse2> unfollowUser(String uid) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = buildServerUrl(userRemoveAttention) + "?removeAttentionUid=" + uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnNext(apiResponse -> {
                    // Mirror of followUser: the false flag tells EventBus listeners that uid is no
                    // longer followed, posted only when a response is emitted.
                    EventBus.getDefault().post(new UserAttention(false, uid));
                })
                .doOnEach(new LoggingObserver<ApiResponse2>(userRemoveAttention));
    }

    /**
     * 获取指定用户的关注用户列表（每页20条）
     * @param page 页码
     * @param uid 目标用户id
     * @param attentionType 关注类型
     * @return 请求
     */
    public Observable<List<UserBean>> getAttentionUsersByTarget(int page, String uid, int attentionType) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // type=1 selects the attention list and limit is fixed at 20; for page 2,
                    // attentionType 0 and uid "abc" the query becomes
                    // ?page=2&type=1&limit=20&attentionType=0&targetUid=abc.
                    request.url = buildServerUrl(mfUserRelation) + "?page=" + page + "&type=1&limit=20&attentionType=" + attentionType + "&targetUid=" + uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<List<UserBean>>(mfUserRelation));
    }

    /**
     * Same request as getAttentionUsersByTarget but without targetUid, so the server answers for
     * the current session's own attention list, twenty per page.
     */
    public Observable<List<UserBean>> getAttentionUsers(int page, int attentionType) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = buildServerUrl(mfUserRelation) + "?page=" + page + "&type=1&limit=20&attentionType=" + attentionType;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<List<UserBean>>(mfUserRelation));
    }

    /**
     * 获取粉丝列表（每页20条）
     * @param page      分页
     * @return  粉丝列表
     */
    public Observable<List<UserBean>> getFansUsers(int page) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // type=2 selects fans; unlike the attention queries there is no attentionType
                    // parameter, and page 1 yields ?page=1&type=2&limit=20.
                    request.url = buildServerUrl(mfUserRelation) + "?page=" + page + "&type=2&limit=20";
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<List<UserBean>>(mfUserRelation));
    }

    /**
     * 获取指定用户的粉丝列表（每页20条）
     * @param page      分页
     * @param uid       目标用户id
     * @return  粉丝列表
     */
    public Observable<List<UserBean>> getFansUsersByTarget(int page, String  uid) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // Same fans query with targetUid appended, so the list belongs to the given
                    // user rather than the current one.
                    request.url = buildServerUrl(mfUserRelation) + "?page=" + page + "&type=2&limit=20" + "&targetUid=" + uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<List<UserBean>>(mfUserRelation));
    }

    /**
     * 用户搭讪
     * @param userList 用户id数组
     * @param dynamicId 动态id，大于0时才随请求提交
     * @return 请求，用户id数组为空时返回null
     */
    public Observable<ApiResponse<PickupResult>> pickupUsers(String[] userList, long dynamicId) {
        // An empty array makes the method return null instead of an Observable, so callers must
        // check before subscribing; a null array throws here.
        if (userList.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String uid : userList) {
                // Each id is followed by a comma, so ["7","9"] builds "7,9," before the trailing
                // comma is trimmed.
                stringBuilder.append(uid + ",");
            }
            // Drops the final comma; safe only because the length check above guarantees at least
            // one id was appended, leaving "7,9" in the example.
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            // Unlike the request construction, this log line runs at call time, even if the
            // returned Observable is never subscribed.
            Logger.log(TAG, "pickupUser ids:[" + stringBuilder.toString() + "] dynamicId:" + dynamicId, true);
            return Observable.<PickupRequest>fromCallable(() -> {
                PickupRequest request = new PickupRequest();
                request.url = buildServerUrl(mfBusinessGreet);
                request.setToUids(stringBuilder.toString());
                // momentId is set only for positive ids, so 0 or a negative value sends the
                // greeting without any moment attached.
                if (dynamicId > 0) {
                    request.setMomentId(dynamicId);
                }
                return request;
            })
                    .flatMap(HttpClient.getInstance()::post)
                    .compose(new ObjectResultParser<>(PickupResult.class))
                    .compose(new SchedulerTransformer())
                    .doOnEach(new LoggingObserver<ApiResponse<PickupResult>>(mfBusinessGreet));
        }
        return null;
    }

    /**
     * 获取用户列表
     * @return  列表
     */
    public Observable<ListResponse<FriendsUserBean>> getFriendUsers(int page, int type, int tab, int minAge, int maxAge, int pid, int cid, String datingVideo) {
        // The filters travel as fields of the request object rather than in the query string, and
        // the result keeps the full ListResponse wrapper instead of unwrapping data, so callers
        // see more than the list.
        return Observable.<FriendUserListRequest>fromCallable(() -> {
            FriendUserListRequest request = new FriendUserListRequest();
            request.url = buildServerUrl(mfBusinessList);
            request.page = page;
            request.type = type;
            request.tab = tab;
            request.minAge = minAge;
            request.maxAge = maxAge;
            request.pid = pid;
            request.cid = cid;
            request.datingVideo = datingVideo;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(FriendsUserBean.class))
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ListResponse<FriendsUserBean>>(userAttentions));
    }

    /**
     * 获取视频约会列表
     * @param page  分页
     * @param tab   标签，为1时附带城市筛选
     * @return 列表
     */
    public Observable<List<VideoDateBean>> getVideoDates(int page,int tab) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // The URL is built step by step; VideoDateFilter is read at subscription, so a
                    // filter change made before subscribing is picked up.
                    String path = buildServerUrl(mfDatingList) + "?page=" + page;
                    VideoDateFilter filter =  VideoDateFilter.getInstance();
                    path += "&tab=" + tab;
                    path += "&minAge=" + filter.ageMin;
                    path += "&maxAge=" + filter.ageMax;
                    // City filtering applies only to tab 1; with page 1, tab 0 and ages 18 to 30
                    // the path ends ?page=1&tab=0&minAge=18&maxAge=30, while tab 1 adds &cid= with
                    // the filter's city id.
                    if (tab == 1) {
                        path += "&cid=" + filter.cityId;
                    }
                    request.url = path;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(VideoDateBean.class))
                .compose(new SchedulerTransformer<>())
                .map(response -> response.data)
                .doOnEach(new LoggingObserver<List<VideoDateBean>>(mfDatingList));
    }

    /**
     * 获取用户相册信息
     * @param toUid 用户id
     * @return 相册信息
     */
    public Observable<GalleryInfoBean> getGalleryInfo(String toUid) {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // Sent as a GET with toUid in the query string; here data is unwrapped after
                    // SchedulerTransformer, the reverse of the order used in fetchUserInfo.
                    request.url = buildServerUrl(userGalleryInfo) + "?toUid=" + toUid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(GalleryInfoBean.class))
                .compose(new SchedulerTransformer<>())
                .map(response -> response.data)
                .doOnEach(new LoggingObserver<GalleryInfoBean>(userGalleryInfo));
    }

    /**
     * 获取视频约会状态
     */
    public Observable<VideoDateStatusBean> getVideoDateStatus() {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // No parameters; the server works out the status from the request context
                    // alone.
                    request.url = buildServerUrl(videoDateStatus);
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(VideoDateStatusBean.class))
                .compose(new SchedulerTransformer<>())
                .map(response -> response.data)
                .doOnEach(new LoggingObserver<VideoDateStatusBean>(videoDateStatus));
    }

    /**
     * 设置自动搭讪开关
     * @param isOn 是否打开自动搭讪开关
     */
    public Observable<ApiResponse2> switchAutoPickup(boolean isOn) {
        return Observable.<AutoPickupSwitchRequest>fromCallable(() -> {
            AutoPickupSwitchRequest request = new AutoPickupSwitchRequest();
            request.url = buildServerUrl(mfBusinessAutoGreetAuth);
            // The server expects 1 for on and -1 for off, whereas switchVideoDate encodes off as
            // 0, so the two encodings must not be swapped.
            request.setAuthStatus(isOn ? 1 : -1);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ApiResponse2>(mfBusinessAutoGreetAuth));
    }

    /**
     * 设置视频约会开关
     */
    public Observable<ApiResponse2> switchVideoDate(boolean isOpen) {
        return Observable.<SwitchVideoDateRequest>fromCallable(() -> {
            SwitchVideoDateRequest request = new SwitchVideoDateRequest();
            request.url = buildServerUrl(mfDatingSwitch);
            // Video dating uses 1 for open and 0 for closed.
            request.setType(isOpen ? 1 : 0);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ApiResponse2>(mfDatingSwitch));
    }

    /**
     * 加入黑名单
     * @param uid 用户id
     */
    public Observable<ApiResponse2> addBlack(String uid) {
        return Observable.<BlackRequest>fromCallable(() -> {
                    BlackRequest request = new BlackRequest();
                    request.setUid(uid);
                    // The path is a literal rather than an ApiUrls constant, and the same literal
                    // is the log tag below, so both must change together.
                    request.url = buildServerUrl("/user/addBlack");
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ApiResponse2>("/user/addBlack"));
    }

    /**
     * 移除黑名单
     * @param uid 用户id
     */
    public Observable<ApiResponse2> removeBlack(String uid) {
        return Observable.<BlackRequest>fromCallable(() -> {
                    BlackRequest request = new BlackRequest();
                    request.setUid(uid);
                    // Literal path paired with the matching log tag; the request body is the same
                    // BlackRequest shape as addBlack.
                    request.url = buildServerUrl("/user/remBlack");
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ApiResponse2>("/user/remBlack"));
    }

    /**
     * Posts the red packet id and unwraps the parsed OpenRedEnvelopeBean from the response data.
     */
    public Observable<OpenRedEnvelopeBean> openRedEnvelope(String redEnvelopeId) {
        return Observable.<OpenRedEnvelopeRequest>fromCallable(() -> {
            OpenRedEnvelopeRequest request = new OpenRedEnvelopeRequest();
            request.url = buildServerUrl(mfBusinessReceiveRedPacket);
            request.setRedPacketId(redEnvelopeId);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(OpenRedEnvelopeBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<OpenRedEnvelopeBean>(mfBusinessReceiveRedPacket));
    }

    /**
     * 获取推荐用户，按当前用户性别选择接口
     */
    public Observable<List<RecommendUserBean>> getRecommendUsers() {
        return Observable.<BaseRequest>fromCallable(() -> {
            // A sex value of exactly 1 selects the heart recommendation endpoint; any other value,
            // including an unset one, selects the greet recommendation endpoint, and the log tag
            // stays mfBusinessHeartRecommend in both cases.
            String url = UserInfoConfig.getInstance().sex == 1 ? buildServerUrl(mfBusinessHeartRecommend) : buildServerUrl(mfBusinessGreetRecommend);
            BaseRequest request = new BaseRequest();
                request.url = url;
                return request;
            })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(RecommendUserBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<List<RecommendUserBean>>(mfBusinessHeartRecommend));
    }

    /**
     * Plain GET of the business config endpoint, parsed as a single BannerModel.
     */
    public Observable<BannerModel> getBanners() {
        return Observable.<BaseRequest>fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = buildServerUrl(mfBusinessConfig);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(BannerModel.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<BannerModel>(mfBusinessConfig));
    }

    /**
     * GET of the last-gift endpoint, unwrapped to a single FriendGiftModel.
     */
    public Observable<FriendGiftModel> getFriendGifts() {
        return Observable.<BaseRequest>fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = buildServerUrl(mfIndexLastGift);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(FriendGiftModel.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<FriendGiftModel>(mfIndexLastGift));
    }

    /**
     *  用户举报
     * @param type 举报类型
     * @param id 举报数据id
     * @param reason 举报理由
     * @param pic 举报截图
     * @return 响应
     */
    public Observable<ApiResponse2> reportUser(String type, String id, int reason, File pic) {
        // Goes through upload rather than post because the request can carry a screenshot File;
        // the fields are copied onto the request unchanged.
        return Observable.<ReportRequest>fromCallable(() -> {
                    ReportRequest request = new ReportRequest();
                    request.url = buildServerUrl(appUserReport);
                    request.type = type;
                    request.id = id;
                    request.reason = reason;
                    request.pic = pic;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ApiResponse2>(appUserReport));
    }

    /**
     * 动态或动态评论举报
     * @param id        动态id（isDynamic为true时）或评论id
     * @param reason    举报理由
     * @param pic       举报截图
     * @param isDynamic 是否举报动态本身
     * @return  响应
     */
    public Observable<ApiResponse2> reportDynamic(long id, int reason, File pic, boolean isDynamic) {
        return Observable.<DynamicReportRequest>fromCallable(() -> {
                    DynamicReportRequest request = new DynamicReportRequest();
                    // isDynamic picks both the endpoint and which field receives id, so with
                    // isDynamic false and id 42 the call hits mfMomentReplyReport with request.id
                    // = 42 and momentId left at its default.
                    request.url = buildServerUrl(isDynamic ? mfMomentReport : mfMomentReplyReport);
                    if (isDynamic) {
                        request.momentId = id;
                    } else {
                        request.id = id;
                    }
                    request.reason = reason;
                    request.pic = pic;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<ApiResponse2>(mfMomentReport));
    }

    /**
     * 查找好友
     * @param id 用户的ID
     */
    public Observable<List<FriendSearchModel>> searchFriends(String id) {
        return Observable.<FriendSearchRequest>fromCallable(() -> {
                    FriendSearchRequest request = new FriendSearchRequest();
                    // The searched id is a request field sent by GET, not appended to the URL by
                    // hand.
                    request.url = buildServerUrl("/mf/user/search");
                    request.id = id;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(FriendSearchModel.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<List<FriendSearchModel>>("/mf/user/search"));
    }

    /**
     * 获取我的位置信息
     */
    public Observable<FriendLocationResponse> getMyLocation() {
        return Observable.<BaseRequest>fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    // No parameters; the response is unwrapped to the location object for the
                    // current session.
                    request.url = buildServerUrl("/mf/user/myLocation");
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(FriendLocationResponse.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<FriendLocationResponse>("/mf/user/myLocation"));
    }

    /**
     * 发送匹配请求，响应解析为同一类型
     */
    public Observable<DatingActionEvent> sendMatchRequest(DatingActionEvent event) {
        // The caller's event object is itself the request: its url field is overwritten on every
        // subscription, and the reply is parsed into a new DatingActionEvent rather than the one
        // passed in.
        return Observable.<DatingActionEvent>fromCallable(() -> {
            event.url = buildServerUrl(mfVideoMatch);
            return event;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(DatingActionEvent.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<DatingActionEvent>(mfVideoMatch));
    }
}
