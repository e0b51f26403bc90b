/*
 * Wraps the app's user, ranking, gallery, video, follow and payment HTTP endpoints as RxJava
 * Observables behind one shared instance. Nearly every method follows the same path:
 * Observable.fromCallable builds a request object with a full URL from ApiUrls.buildServerUrl,
 * flatMap hands it to the shared HttpClient's get, post or upload, a result parser turns the reply
 * into an ApiResponse2, a typed object or a list, and a LoggingObserver tagged with an endpoint
 * path watches every signal. Because the work sits in fromCallable, nothing is sent until
 * subscription, and each new subscription sends the request again. A few chains also write shared
 * state: profile loading updates the UserInfoConfig singleton, and follow or unfollow posts a
 * UserAttention event on the default EventBus.
 */
package com.lormedex.calridex.user.api;

import android.util.Base64;

import com.lormedex.calridex.common.PayParamsHelper;
import com.lormedex.calridex.common.config.PayConfig;
import com.lormedex.calridex.live.UserAttention;
import com.lormedex.calridex.live.model.OVOVideoUploadModel;
import com.lormedex.calridex.live.model.ReceiveGift;
import com.lormedex.calridex.live.model.VideoShareBean;
import com.lormedex.calridex.live.model.http.request.AppraiseRequest;
import com.lormedex.calridex.live.model.http.request.GetRoomUserInfoRequest;
import com.lormedex.calridex.live.model.http.request.UploadVideoRequest;
import com.lormedex.calridex.live.model.http.request.UploadVideoSuccessRequest;
import com.lormedex.calridex.live.model.http.request.VideoShareRequest;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.model.SearchModel;
import com.lormedex.calridex.model.SetComeInResult;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.social.model.http.request.DeleteVideoRequest;
import com.lormedex.calridex.social.model.http.request.GetUserVideoListRequest;
import com.lormedex.calridex.user.model.AlbumRequest;
import com.lormedex.calridex.user.model.AlipayRequest;
import com.lormedex.calridex.user.model.AvatarUploadRequest;
import com.lormedex.calridex.user.model.BindThirdPartyRequest;
import com.lormedex.calridex.user.model.CostRankRequest;
import com.lormedex.calridex.user.api.request.EncryptedRequest;
import com.lormedex.calridex.user.model.IdListRequest;
import com.lormedex.calridex.user.model.OtherUserInfoRequest;
import com.lormedex.calridex.user.model.PhotoUploadRequest;
import com.lormedex.calridex.user.model.PkSwitchRequest;
import com.zenlemex.chatapp.mine.rank.RankRequest;
import com.lormedex.calridex.user.model.RechargeRecordRequest;
import com.lormedex.calridex.user.model.UserIdBean;
import com.lormedex.calridex.user.model.UserQueryRequest;
import com.lormedex.calridex.user.model.AlipayCertifyResult;
import com.lormedex.calridex.user.model.AlipayData;
import com.lormedex.calridex.user.model2.CoinPayRequest;
import com.lormedex.calridex.user.model.ModeratorBean;
import com.lormedex.calridex.user.model.QQPrepaidData;
import com.zenlemex.chatapp.friends.model.UserBean;
import com.lormedex.calridex.user.model.UserExtraInfo;
import com.lormedex.calridex.user.model.UserInfoLite;
import com.lormedex.calridex.user.model.WechatPrepaidData;
import com.lormedex.calridex.user.model.YunzhiPayBean;
import com.lormedex.user.api.request.LocationRequest;
import com.lormedex.user.api.request.ModifyUserInfoRequest;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.CheckModeUtils;
import com.gj.basemodule.utils.AesCrypto;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ValueStore;
import com.gj.rong.model.UserAudioProfile;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.exception.ExceptionTransformer;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.GsonHelper;

/**
 * Holds no state besides its own instance. Each method returns a new cold Observable and keeps
 * nothing between calls, so one returned Observable can be subscribed again to resend the same
 * request.
 */
public final class UserApi {
    /**
     * Created eagerly when the class initialises, so getInstance never returns null and needs no
     * locking.
     */
    private static final UserApi INSTANCE = new UserApi();

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private UserApi() {
    }

    public static UserApi getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the target id in a UserIdBean by POST to /user/addBlack. EmptyResultParser reduces the
     * reply to an ApiResponse2 rather than a typed data object.
     */
    public Observable<ApiResponse2> addBlack(String userId) {
        // The cast on the lambda fixes the callable's type, so fromCallable yields an Observable
        // of UserIdBean, which flatMap then passes to HttpClient.post.
        return Observable.fromCallable((Callable<UserIdBean>) () -> {
            UserIdBean bean = new UserIdBean();
            bean.url = ApiUrls.buildServerUrl("/user/addBlack");
            bean.setUserId(userId);
            return bean;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/addBlack"));
    }

    /**
     * Counterpart of addBlack with the same UserIdBean shape. Only the path differs,
     * /user/remBlack, and that path is also the logging tag.
     */
    public Observable<ApiResponse2> removeBlack(String userId) {
        return Observable.fromCallable((Callable<UserIdBean>) () -> {
            UserIdBean bean = new UserIdBean();
            bean.url = ApiUrls.buildServerUrl("/user/remBlack");
            bean.setUserId(userId);
            return bean;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/remBlack"));
    }

    /**
     * Goes through HttpClient.upload instead of post because the request carries a File. The reply
     * is parsed as one AlbumBean, and the cast in map unwraps apiResponse.data, which relies on
     * ObjectResultParser having filled data with that class.
     */
    public Observable<AlbumBean> uploadAvatar(File file) {
        return Observable.fromCallable((Callable<AvatarUploadRequest>) () -> {
            AvatarUploadRequest request = new AvatarUploadRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.galleryUpload);
            request.file = file;
            return request;
        }).flatMap(HttpClient
                .getInstance()::upload)
                .compose(new ObjectResultParser<>(AlbumBean.class))
                .map(apiResponse -> (AlbumBean) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryUpload));
    }

    /**
     * Posts a bare BaseRequest with no extra fields to the userLowkeyEnterSwitch endpoint and
     * emits the parsed SetComeInResult.
     */
    public Observable<SetComeInResult> getComeInSetting() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userLowkeyEnterSwitch);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(SetComeInResult.class))
                .map(apiResponse -> (SetComeInResult) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userLowkeyEnterSwitch));
    }

    /**
     * Posts to the roomSearchRooms endpoint and parses the reply with ListResultParser, so the
     * Observable emits the whole page as one List<ModeratorBean> rather than one item at a time.
     */
    public Observable<List<ModeratorBean>> getModeratorList(int pageIndex, String search) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            // Both arguments go into the query string, not into request fields. For example,
            // pageIndex 2 and search abc give the endpoint URL followed by ?keyword=abc&page=2.
            // The text is appended as it is, so a null search becomes the word null.
            request.url = ApiUrls.buildServerUrl(ApiUrls.roomSearchRooms) + "?keyword=" +
                    search + "&page=" + pageIndex;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(ModeratorBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomSearchRooms));
    }

    /**
     * Uses HttpClient.get, so the RankRequest's rank type travels as that client encodes GET
     * parameters. The result is one List<RankUserBean>.
     */
    public Observable<List<RankUserBean>> getRankUserList(int type) {
        return Observable.fromCallable((Callable<RankRequest>) () -> {
            RankRequest request = new RankRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userLevelRank);
            request.type = type;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(RankUserBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userLevelRank));
    }

    public Observable<RankDataBean> getRankData() {
        return Observable.fromCallable((Callable<LocationRequest>) () -> {
            LocationRequest request = new LocationRequest();
            // The mode is checked inside the callable. Subscribing picks the endpoint for the mode
            // in force at subscription time, even if the mode changed after getRankData was
            // called.
            if (CheckModeUtils.isSocialMode()) {
                request.url = ApiUrls.buildServerUrl(ApiUrls.socialRankList);
            } else {
                request.url = ApiUrls.buildServerUrl(ApiUrls.userRankList);
            }
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(RankDataBean.class))
                .map(apiResponse -> (RankDataBean) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userRankList));
    }

    /**
     * Sends every profile edit in one upload request: the text fields and the avatar File travel
     * together through HttpClient.upload, and the server's answer is parsed as a SocialEditResult.
     */
    public Observable<SocialEditResult> editSocialProfile(String nicknameStr, Integer sex, String description, String location, File avatarFile) {
        return Observable.fromCallable((Callable<ModifyUserInfoRequest>) () -> {
            ModifyUserInfoRequest request = new ModifyUserInfoRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userUpdateInfo);
            request.nickName = nicknameStr;
            request.sex = sex;
            // Mind the field mapping: location goes into the request's area field and description
            // into intro.
            request.area = location;
            request.intro = description;
            request.avatar = avatarFile;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(apiResponse -> (SocialEditResult) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userUpdateInfo));
    }

    /**
     * Posts the uid inside an AlbumRequest to the galleryByUid endpoint and emits the entries as
     * one list of AlbumBean, the same type uploadAvatar returns for a single picture.
     */
    public Observable<List<AlbumBean>> getAlbumList(String uid) {
        return Observable.fromCallable((Callable<AlbumRequest>) () -> {
            AlbumRequest request = new AlbumRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.galleryByUid);
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(AlbumBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryByUid));
    }
    /**
     * Uses EmptyResultParser even though it queries records, so the Observable emits an
     * ApiResponse2 instead of typed record objects.
     */
    public Observable<ApiResponse2> getRechargeRecord(String uid, boolean showAll) {
        return Observable.fromCallable((Callable<RechargeRecordRequest>) () -> {
            RechargeRecordRequest request = new RechargeRecordRequest();
            request.url = ApiUrls.buildServerUrl("/recharge/showRecord");
            request.uid = uid;
            // The boolean becomes an int flag: showAll true sends 1 and false sends 0.
            request.flag = showAll ? 1 : 0;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/recharge/showRecord"));
    }

    /**
     * Sends an ordered list of picture ids to the galleryResortPic endpoint as one JSON text
     * field, not as separate values.
     */
    public Observable<ApiResponse2> getIdListResult(List<Integer> picIds) {
        return Observable.fromCallable((Callable<IdListRequest>) () -> {
            IdListRequest request = new IdListRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.galleryResortPic);
            // Gson writes the list as a JSON array string, keeping its order. For example, ids 5,
            // 2, 9 become [5,2,9], and an empty list becomes [].
            request.ids = GsonHelper.getInstance().toJson(picIds);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryResortPic));
    }

    /**
     * Encodes the ids the same way as getIdListResult, but posts to the galleryDeletePic endpoint
     * and parses the answer as a SocialEditResult instead of an empty result.
     */
    public Observable<SocialEditResult> getIdListSocialResult(List<Integer> picIds) {
        return Observable.fromCallable((Callable<IdListRequest>) () -> {
            IdListRequest request = new IdListRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.galleryDeletePic);
            request.ids = GsonHelper.getInstance().toJson(picIds);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(apiResponse -> (SocialEditResult) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryDeletePic));
    }

    /**
     * Posts the openId, accessToken, headPic and nickName as plain request fields to the
     * userWxBind endpoint. Compare thirdPartyAuth, which encrypts similar fields before sending
     * them.
     */
    public Observable<ApiResponse2> bindThirdParty(String openId, String accessToken, String headPic,
                                                   String nickName) {
        return Observable.fromCallable((Callable<BindThirdPartyRequest>) () -> {
            BindThirdPartyRequest request = new BindThirdPartyRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userWxBind);
            request.openId = openId;
            request.accessToken = accessToken;
            request.headPic = headPic;
            request.nickName = nickName;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userWxBind));
    }

    /**
     * 举报接口
     */
    public Observable<ApiResponse2> uploadPhoto(String uid, String achorUid,
                                                int sort, File file) {
        // Uploads through HttpClient.upload to the appUserReport endpoint. Mind the field mapping:
        // the uid argument goes into mid, achorUid goes into uid, and sort and the picture File
        // are sent with them.
        return Observable.fromCallable((Callable<PhotoUploadRequest>) () -> {
            PhotoUploadRequest request = new PhotoUploadRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.appUserReport);
            request.mid = uid;
            request.uid = achorUid;
            request.sort = sort;
            request.pic = file;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appUserReport));
    }

    /**
     * 获取房间内用户信息
     */
    public Observable<Person> getRoomUserInfo(String mid, String uid,
                                              String rid) {
        // Sends the three ids mid, uid and rid as request fields and emits the parsed Person.
        return Observable.fromCallable((Callable<GetRoomUserInfoRequest>) () -> {
            GetRoomUserInfoRequest request = new GetRoomUserInfoRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.roomUserInfo);
            request.mid = mid;
            request.uid = uid;
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(Person.class))
                .map(apiResponse -> (Person) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.roomUserInfo));
    }

    /**
     * 用户资料于他人view
     */

    public Observable<Person> getPerson(String uid) {
        // Unlike getRoomUserInfo, the uid travels in the URL query, and the BaseRequest carries
        // nothing else. For example, uid 42 gives the userGetUserInfo endpoint followed by
        // ?uid=42.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userGetUserInfo) + "?uid=" + uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(Person.class))
                .map(apiResponse -> (Person) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userGetUserInfo));
    }
    /**
     * Uses GET with the uid in a UserQueryRequest and returns UserExtraInfo. getOtherUserInfo
     * returns the same type by POST from a different endpoint and adds an idType.
     */
    public Observable<UserExtraInfo> getUserExtraInfo(String uid) {
        return Observable.fromCallable((Callable<UserQueryRequest>) () -> {
            UserQueryRequest request = new UserQueryRequest();
            request.url = ApiUrls.buildServerUrl("/user/getUserExtraInfo");
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserExtraInfo.class))
                .map(apiResponse -> (UserExtraInfo) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/getUserExtraInfo"));
    }

    /**
     * 获取用户资料，返回的数据放到 UserInfoConfig 中
     */

    public  Observable<UserInfoConfig> loadUserInfoConfig() {
        // Before the subscriber receives the parsed UserInfoConfig, the value is merged into the
        // shared UserInfoConfig singleton. Code that reads getInstance therefore sees the new
        // profile even if the subscriber ignores the emitted value.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserGetMyInfo);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(UserInfoConfig.class))
                .map(apiResponse -> (UserInfoConfig) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnNext((Consumer<? super UserInfoConfig>) userInfoConfig -> UserInfoConfig.getInstance().updateFromInfo(userInfoConfig))
                .doOnNext((Consumer<? super UserInfoConfig>) userInfoConfig -> {
                    // This only ever raises the flag. A reply with showCleaned false leaves an
                    // earlier true value in place instead of clearing it.
                    if (userInfoConfig.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                })
                .doOnEach(new LoggingObserver(ApiUrls.mfUserGetMyInfo));
    }

    /**
     * 关注用户
     */

    public Observable<ApiResponse2> attentionUser(final String uid) {
        // After a successful parse, a UserAttention(true, uid) event is posted on the default
        // EventBus for any subscriber. If the request or the parse fails, no event is posted. The
        // uid is final so the lambdas can capture it.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            // The target id goes out as the attentionUid query value. For example, uid 9 gives the
            // userAttention endpoint followed by ?attentionUid=9.
            request.url = ApiUrls.buildServerUrl(ApiUrls.userAttention) + "?attentionUid=" + uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnNext((Consumer<? super ApiResponse2>) apiResponse -> EventBus.getDefault().post(new UserAttention(true, uid)))
                .doOnEach(new LoggingObserver(ApiUrls.userAttention));
    }

    /**
     * Uploads a single image File as the pic field of an AppraiseRequest to /videoRecord/appraise
     * and returns only an ApiResponse2.
     */
    public Observable<ApiResponse2> appraiseVideo(File imgFile) {
        return Observable.fromCallable((Callable<AppraiseRequest>) () -> {
            AppraiseRequest request = new AppraiseRequest();
            request.url = ApiUrls.buildServerUrl("/videoRecord/appraise");
            request.pic = imgFile;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/videoRecord/appraise"));
    }
    /**
     * 取消关注用户
     */

    public Observable<ApiResponse2> removeAttention(final String uid) {
        // Mirror of attentionUser: the uid goes out as removeAttentionUid, and on success a
        // UserAttention(false, uid) event is posted. EventBus subscribers tell follow from
        // unfollow by the boolean.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            String url = ApiUrls.buildServerUrl(ApiUrls.userRemoveAttention) + "?removeAttentionUid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnNext((Consumer<? super ApiResponse2>) apiResponse -> EventBus.getDefault().post(new UserAttention(false, uid)))
                .doOnEach(new LoggingObserver(ApiUrls.userRemoveAttention));
    }

    /**
     * Page and uid both go in the query. For example, page 1 and uid 7 give the userAttentions
     * endpoint followed by ?page=1&uid=7. One page arrives as a List<UserBean>.
     */
    public Observable<List<UserBean>> getFollowList(int pageIndex, String uid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            String url = ApiUrls.buildServerUrl(ApiUrls.userAttentions) + "?page=" + pageIndex + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userAttentions));
    }

    /**
     * Same request shape and paging as getFollowList, but against the userFans endpoint.
     */
    public Observable<List<UserBean>> getFansList(int pageIndex, String uid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            String url = ApiUrls.buildServerUrl(ApiUrls.userFans) + "?page=" + pageIndex + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userFans));
    }


    /**
     * Builds the same URL, parser and logging tag as getFansList, so for the same arguments it
     * sends the same request and emits the same type.
     */
    public Observable<List<UserBean>> getFansListAlt(int pageIndex, String uid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            String url = ApiUrls.buildServerUrl(ApiUrls.userFans) + "?page=" + pageIndex + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(UserBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userFans));
    }
    /**
     * 获取微信支付数据
     */

    public Observable<WechatPrepaidData> getWechatPrepaidByOrder(String recordId) {
        // Fetches payment parameters for an existing order: the order number goes into the query
        // as onumber, and the reply is parsed as WechatPrepaidData.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeWxPay) + "?onumber=" + recordId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(WechatPrepaidData.class))
                .map(apiResponse -> (WechatPrepaidData) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.rechargeWxPay));
    }

    /**
     * 按金额获取微信支付数据
     */

    public Observable<WechatPrepaidData> getWechatPrepaidByMoney(String amount) {
        // Keyed by an amount instead of an order. The amount string is appended unchanged as
        // money, so its format is whatever the caller passes.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeWxPaySocial) + "?money=" + amount;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(WechatPrepaidData.class))
                .map(apiResponse -> (WechatPrepaidData) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.rechargeWxPaySocial));
    }

    /**
     * 获取云之支付数据
     */

    public Observable<YunzhiPayBean> getYunzhiPay(String money) {
        // Also keyed by a money string in the query, against the rechargeYunzhiApp endpoint, and
        // emits a YunzhiPayBean.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeYunzhiApp) + "?money=" + money;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(YunzhiPayBean.class))
                .map(apiResponse -> (YunzhiPayBean) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.rechargeWxPay));
    }

    /**
     * 获取支付宝支付数据
     */

    public Observable<AlipayData> getAlipayByPayId(String rechargeId) {
        // Puts its parameters into path segments, not a query. For example, rechargeId 88 gives
        // the rechargeAlipayApp endpoint followed by /payId/88/platform/android, and the platform
        // segment is fixed.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeAlipayApp) + "/payId/" + rechargeId + "/platform/android";
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(AlipayData.class))
                .map(apiResponse -> (AlipayData) apiResponse.data)
                .doOnEach(new LoggingObserver(ApiUrls.rechargeAlipayApp));
    }

    public Observable<AlipayData> getAlipayByMoney(String money) {
        // Uses the same path-segment style, keyed by amount. For example, money 30 gives the
        // rechargeAlipayAppSocial endpoint followed by /money/30/platform/android.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeAlipayAppSocial) + "/money/" + money + "/platform/android";
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(AlipayData.class))
                .map(apiResponse -> (AlipayData) apiResponse.data)
                .doOnEach(new LoggingObserver(ApiUrls.rechargeAlipayAppSocial));
    }

    /**
     * 获取QQ钱包支付数据
     */

    public Observable<QQPrepaidData> getQQPrepaid(String recordId) {
        // An order-number lookup like getWechatPrepaidByOrder, sent to the rechargeQqWalletPay
        // endpoint and parsed as QQPrepaidData.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.rechargeQqWalletPay) + "?onumber=" + recordId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(QQPrepaidData.class))
                .map(apiResponse -> (QQPrepaidData) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.rechargeQqWalletPay));
    }

    /**
     * 获取系统支付宝配置
     */

    public Observable<AlipayData> getAlipayDefault() {
        // Posts an empty BaseRequest to the userAlipayAuthConf endpoint and reuses AlipayData as
        // the result type.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userAlipayAuthConf);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(AlipayData.class))
                .map(apiResponse -> (AlipayData) apiResponse.data)
                .doOnEach(new LoggingObserver(ApiUrls.userAlipayAuthConf));
    }

    /**
     * 获取支付宝认证参数
     */

    public Observable<AlipayCertifyResult> getAlipayCertify(String realName) {
        // The real name travels in the generic value field of an AlipayRequest, and the reply is
        // parsed as AlipayCertifyResult.
        return Observable.fromCallable((Callable<AlipayRequest>) () -> {
            AlipayRequest request = new AlipayRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userAlipayAuth);
            request.value = realName;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(AlipayCertifyResult.class))
                .map(apiResponse -> (AlipayCertifyResult) apiResponse.data)
                .doOnEach(new LoggingObserver(ApiUrls.userAlipayAuth));
    }

    /**
     * 分页获取用户列表
     */

    public Observable<List<Person>> getUserListByPage(int pageNumber) {
        // Pages by a path segment and emits that page as a List<Person>. For example, page 3 gives
        // the imGetMyBlackList endpoint followed by /page/3.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.imGetMyBlackList) + "/page/" + pageNumber;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(Person.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.imGetMyBlackList));
    }

    /**
     * 获取收到的礼物列表
     */

    public Observable<List<ReceiveGift>> getReceivedGifts(String uid) {
        // Sends a GET to /mf/user/getReceivedGifts with the uid in a UserQueryRequest. The list
        // parser yields one List<ReceiveGift> per response.
        return Observable.fromCallable((Callable<UserQueryRequest>) () -> {
            UserQueryRequest request = new UserQueryRequest();
            request.url = ApiUrls.buildServerUrl("/mf/user/getReceivedGifts");
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListResultParser<>(ReceiveGift.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/getReceivedGifts"));
    }

    /**
     * 通过uid获取用户信息
     */

    public Observable<UserExtraInfo> getOtherUserInfo(String uid) {
        // The uid is always sent with idType systemId, so callers cannot choose another kind of id
        // through this method.
        return Observable.fromCallable((Callable<OtherUserInfoRequest>) () -> {
            OtherUserInfoRequest request = new OtherUserInfoRequest();
            request.url = ApiUrls.buildServerUrl("/mf/user/otherGetInfo");
            request.uid = uid;
            request.idType = "systemId";
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(UserExtraInfo.class))
                .map(apiResponse -> (UserExtraInfo) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/otherGetInfo"));
    }

    /**
     * 获取查询IM的基础信息
     */

    public Observable<UserAudioProfile> getRongInfo() {
        // Shares the mfUserInfoColumn endpoint and the GET verb with getUserInfoLite. The two
        // differ only in the class the reply is parsed into: UserAudioProfile here, UserInfoLite
        // there.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserInfoColumn);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserAudioProfile.class))
                .compose(new SchedulerTransformer<>())
                .map(apiResponse -> (UserAudioProfile) apiResponse.data)
                .doOnEach(new LoggingObserver(ApiUrls.mfUserInfoColumn));
    }

    /**
     * The user's coin balances, after a payment or a bind.
     */
    public Observable<UserInfoLite> getUserInfoLite() {
        // Sends its own GET to the same endpoint as getRongInfo rather than reusing that call, and
        // parses the reply into UserInfoLite.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserInfoColumn);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(UserInfoLite.class))
                .map(apiResponse -> (UserInfoLite) apiResponse.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserInfoColumn));
    }

    /**
     * 获取搜索内容
     */

    public Observable<SearchModel> getSearchResult() {
        // Takes no arguments and posts an empty request to /app/search, so the request is the same
        // on every call. It emits one SearchModel.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/app/search");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(SearchModel.class))
                .map(apiResponse -> (SearchModel) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/app/search"));
    }

    /**
     * 直连PK开关
     */

    public Observable<ApiResponse2> switchDirectPk(boolean isPositive) {
        // The boolean is sent as status, true as 1 and false as 0, posted to /pk/directPKSwitch.
        return Observable.fromCallable((Callable<PkSwitchRequest>) () -> {
            PkSwitchRequest request = new PkSwitchRequest();
            request.url = ApiUrls.buildServerUrl("/pk/directPKSwitch");
            request.status = isPositive ? 1 : 0;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/pk/directPKSwitch"));
    }

    /**
     * 设置用户榜单的统计方式
     */

    public Observable<ApiResponse2> setCostRank(boolean isCost) {
        // The mapping is 2 and 1, not 1 and 0: isCost true sends type 2 and false sends type 1.
        return Observable.fromCallable((Callable<CostRankRequest>) () -> {
            CostRankRequest request = new CostRankRequest();
            request.url = ApiUrls.buildServerUrl("/user/costRank");
            request.type = isCost ? 2 : 1;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/costRank"));
    }

    /**
     * Uses the same request and result types as getRankData but has no mode check; it posts to the
     * mfRankGiftRank endpoint every time.
     */
    public Observable<RankDataBean> getRankDataAlt() {
        return Observable.fromCallable((Callable<LocationRequest>) () -> {
            LocationRequest request = new LocationRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfRankGiftRank);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(RankDataBean.class))
                .map(apiResponse -> (RankDataBean) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.mfRankGiftRank));
    }

    /**
     * 参数用随机密钥加密，密钥再用公钥加密后一并提交
     */
    public Observable<ApiResponse2> thirdPartyAuth(String accessToken, String openId, String headPic,
                                                   String nickName, int gender) {
        // Puts the five login fields into a JSON object and encrypts its text with a key from
        // AesCrypto.generateKey. The Base64 ciphertext goes out as params and the RSA-encrypted
        // Base64 key as key. All of this runs in the callable, so every subscription generates a
        // new key.
        return Observable.fromCallable((Callable<EncryptedRequest>) () -> {
            Map map = new HashMap<>();
            JSONObject object = new JSONObject();
            // A JSONException from put is caught and ignored, so the request is still sent with
            // the fields added before the failure.
            try {
                object.put("accessToken", accessToken);
                object.put("openId", openId);
                object.put("headPic", headPic);
                object.put("nickName", nickName);
                object.put("gender", gender);
            } catch (JSONException e) {
            }
            // The same key bytes must both encrypt the payload and be wrapped into the key field,
            // so they are generated once and reused for both.
            byte[] key = AesCrypto.generateKey();
            // The JSON text is turned into bytes with the platform default charset, which on
            // Android is UTF-8.
            byte[] encrypted = AesCrypto.encrypt(object.toString().getBytes(), key);
            map.put("params", Base64.encodeToString(encrypted, Base64.DEFAULT));
            map.put("key", RsaUtils.encrypt((String) ValueStore.get("public_key"), Base64.encodeToString(key, Base64.DEFAULT)));
            EncryptedRequest request = new EncryptedRequest();
            // With the Base64.DEFAULT flag, Android wraps the output with line breaks and ends it
            // with a newline, so both params and the key text carry those characters.
            request.params = Base64.encodeToString(encrypted, Base64.DEFAULT);
            // The public key string is read from ValueStore under public_key at subscription time.
            // RsaUtils encrypts the Base64 text of the key, not its raw bytes.
            request.key = RsaUtils.encrypt((String) ValueStore.get("public_key"), Base64.encodeToString(key, Base64.DEFAULT));
            request.url = ApiUrls.buildServerUrl(ApiUrls.userThirdPartyAuth);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userThirdPartyAuth));
    }

    public Observable<OVOVideoUploadModel> getVideoUploadSign(String mid) {
        // Sends a GET with mid in an UploadVideoRequest to /videoRecord/getUploadSign and emits an
        // OVOVideoUploadModel.
        return Observable.fromCallable((Callable<UploadVideoRequest>) () -> {
            UploadVideoRequest request = new UploadVideoRequest();
            request.url = ApiUrls.buildServerUrl("/videoRecord/getUploadSign");
            request.mid = mid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ObjectResultParser<>(OVOVideoUploadModel.class))
                .map(apiResponse -> (OVOVideoUploadModel) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/videoRecord/getUploadSign"));
    }

    public Observable<VideoShareBean> getVideoShareConfig(String code, int type) {
        // Posts code and type to /videoRecord/shareConfig and emits the parsed VideoShareBean.
        return Observable.fromCallable((Callable<VideoShareRequest>) () -> {
            VideoShareRequest request = new VideoShareRequest();
            request.url = ApiUrls.buildServerUrl("/videoRecord/shareConfig");
            request.code = code;
            request.type = type;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(VideoShareBean.class))
                .map(apiResponse -> (VideoShareBean) apiResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/videoRecord/shareConfig"));
    }

    public Observable<ApiResponse2> uploadVideoSuccess(String mid, String code, String fileUrl, String cover) {
        // Posts mid, code, fileUrl and cover to /videoRecord/uploadSuccess and reduces the reply
        // to an ApiResponse2.
        return Observable.fromCallable((Callable<UploadVideoSuccessRequest>) () -> {
            UploadVideoSuccessRequest request = new UploadVideoSuccessRequest();
            request.url = ApiUrls.buildServerUrl("/videoRecord/uploadSuccess");
            request.mid = mid;
            request.code = code;
            request.fileUrl = fileUrl;
            request.cover = cover;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/videoRecord/uploadSuccess"));
    }

    public Observable<String> getUnionPayParam(String money) {
        // No result parser or SchedulerTransformer is applied: since the declared type is
        // Observable<String>, the subscriber gets exactly the String that HttpClient.post emits.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            // The money value is appended as a query value. For example, 50 gives
            // /recharge/getUnionPayParam?money=50 after the server base.
            request.url = ApiUrls.buildServerUrl("/recharge/getUnionPayParam") + "?money=" + money;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .doOnEach(new LoggingObserver("/recharge/getUnionPayParam"));
    }

    public Observable<List<PersonVideo>> getUserVideoList(int page, String recorderUid, int entryType) {
        // Posts page, recorderUid and entryType to /videoRecord/videoList and emits one page of
        // PersonVideo as a list.
        return Observable.fromCallable((Callable<GetUserVideoListRequest>) () -> {
            GetUserVideoListRequest request = new GetUserVideoListRequest();
            request.url = ApiUrls.buildServerUrl("/videoRecord/videoList");
            request.page = page;
            request.recorderUid = recorderUid;
            request.entryType = entryType;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(PersonVideo.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/videoRecord/videoList"));
    }

    public Observable<ApiResponse2> deleteVideo(String videoId) {
        // Posts the video id in a DeleteVideoRequest to /videoRecord/remove and emits the
        // ApiResponse2 from EmptyResultParser.
        return Observable.fromCallable((Callable<DeleteVideoRequest>) () -> {
            DeleteVideoRequest request = new DeleteVideoRequest();
            request.url = ApiUrls.buildServerUrl("/videoRecord/remove");
            request.videoId = videoId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/remBlack"));
    }

    public Observable<List<WatchHistoryRoomBean>> getWatchHistory() {
        // Posts an empty request to /user/watchHistory and emits the whole history as one
        // List<WatchHistoryRoomBean>.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/user/watchHistory");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(WatchHistoryRoomBean.class))
                .map(listResponse -> listResponse.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/watchHistory"));
    }

    public Observable<ApiResponse2> clearWatchHistory() {
        // Posts to /user/clearWatch and changes no local data, so a list from getWatchHistory that
        // a caller still holds stays as it was until the caller refreshes it.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/user/clearWatch");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/user/clearWatch"));
    }

    public Observable<String> coinPay(String payData) {
        // Builds the base pay parameters for PayConfig.COIN_PAY first, then passes them with
        // payData to PayParamsHelper.buildParams and sets the result on the request. The String
        // reply goes through ExceptionTransformer only, with no result parser.
        return Observable.fromCallable((Callable<CoinPayRequest>) () -> {
            CoinPayRequest request = new CoinPayRequest();
            request.url = ApiUrls.buildServerUrl("/recharge/coinPay");
            request.setParams(PayParamsHelper.buildParams(payData,
                    PayParamsHelper.buildBaseParams(PayConfig.COIN_PAY)));
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ExceptionTransformer())
                .doOnEach(new LoggingObserver("/recharge/coinPay"));
    }

    /**
     * Posts an empty BaseRequest to the userAction endpoint. Only an ApiResponse2 comes back, and
     * no local state changes.
     */
    public Observable<ApiResponse2> postUserAction() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl(ApiUrls.userAction);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userAction));
    }

}
