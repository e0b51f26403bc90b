/*
 * Exposes the social and profile server endpoints as RxJava Observables through one shared,
 * stateless instance. Each public method follows the same pipeline: a Callable builds the request
 * object when subscribed, HttpClient sends it with request, or with upload when a File is
 * attached, a parser transformer turns the response into the target type, a private helper pulls
 * the list or data out for list and object calls, SchedulerTransformer is applied, and a
 * LoggingObserver tagged with the endpoint sees every notification. uploadPicture leaves out the
 * SchedulerTransformer step, so its subscriber picks the threads.
 */
package com.zenlemex.chatapp.mine;

import com.lormedex.user.api.request.ModifyUserInfoRequest;
import com.lormedex.user.api.request.UploadAvatarRequest;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.http.request.GetGalleryRequest;
import com.zenlemex.chatapp.http.request.UploadAuthPicRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.DeleteAllTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GalleryRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GetUserTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialEditInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.UploadPictureRequest;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.zenlemex.chatapp.mine.rank.RankPage;
import com.zenlemex.chatapp.mine.rank.RankRequest;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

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

public class SocialRepository {
    private SocialRepository() {
    }

    /**
     * Created eagerly at class load; there are no instance fields, so one instance serves every
     * caller.
     */
    private static final SocialRepository INSTANCE = new SocialRepository();

    public static SocialRepository getInstance() {
        return INSTANCE;
    }

    public Observable<List<Tag>> fetchUserTags(final boolean isInterest, final int page, final int pageSize) {

        // fromCallable defers building until subscription, so each subscribe builds a fresh
        // request and an exception thrown while building arrives as onError rather than being
        // thrown to the caller; the other methods rely on the same behaviour.
        return Observable.fromCallable(new Callable<GetUserTagsRequest>() {
            @Override
            public GetUserTagsRequest call() throws Exception {
                return buildTagsRequest(isInterest, page, pageSize);
            }
        }).flatMap(HttpClient.getInstance()::request).compose(new ListResultParser<>(Tag.class))
                .map(response -> extractTagList(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/social/taginfo"));
    }

    /**
     * Example: fetchUserTags(true, 2, 20) produces type 1, pager 2 and pagerSize 20; false gives
     * type 0.
     */
    private static GetUserTagsRequest buildTagsRequest(boolean type, int pager, int pagerSize) throws Exception {
        GetUserTagsRequest request = new GetUserTagsRequest();
        request.url = ApiUrls.buildServerUrl("/social/taginfo");
        request.type = type ? 1 : 0;
        request.pager = pager;
        request.pagerSize = pagerSize;
        return request;
    }

    /**
     * Returns the raw list; its elements are whatever ListResultParser built from Tag.class, so
     * the unchecked conversion to List<Tag> in fetchUserTags holds only while both name the same
     * class.
     */
    private static List extractTagList(ListResponse response) throws Exception {
        return response.list;
    }

    public Observable<SocialEditResult> saveSocialInfo(final String bio,
                                                       final String interestTags,
                                                       final String personalityTags,
                                                       final String idealType) {

        // All four strings are copied into the request as given; nothing here joins, trims or
        // checks them.
        return Observable.fromCallable(new Callable<SocialSaveUserInfoRequest>() {
            @Override
            public SocialSaveUserInfoRequest call() throws Exception {
                return buildSaveRequest(bio, interestTags, personalityTags, idealType);
            }
        }).flatMap(HttpClient.getInstance()::request).compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(response -> extractSaveResult(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/social/edittag"));
    }

    private static SocialSaveUserInfoRequest buildSaveRequest(String bio, String interestTags, String personalityTags, String idealType) throws Exception {
        SocialSaveUserInfoRequest request = new SocialSaveUserInfoRequest();
        request.url = ApiUrls.buildServerUrl("/social/edittag");
        request.bio = bio;
        request.interestTags = interestTags;
        request.personalityTags = personalityTags;
        request.idealType = idealType;
        return request;
    }

    /**
     * The cast is valid only because ObjectResultParser was given SocialEditResult.class; changing
     * either side alone causes a ClassCastException inside map, delivered as onError.
     */
    private static SocialEditResult extractSaveResult(ApiResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }

    public Observable<SocialEditResult> deleteAllTags(final boolean isInterest) {

        return Observable.fromCallable(new Callable<DeleteAllTagsRequest>() {
            @Override
            public DeleteAllTagsRequest call() throws Exception {
                return buildDeleteTagsRequest(isInterest);
            }
        }).flatMap(HttpClient.getInstance()::request).compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(response -> extractDeleteResult(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/social/deleteFullTag"));
    }

    private static DeleteAllTagsRequest buildDeleteTagsRequest(boolean isInterest) throws Exception {
        DeleteAllTagsRequest request = new DeleteAllTagsRequest();
        request.url = ApiUrls.buildServerUrl("/social/deleteFullTag");
        // true selects interest tags and false selects character tags; no other value can be sent.
        request.tagType = isInterest ? "interest" : "character";
        return request;
    }

    private static SocialEditResult extractDeleteResult(ApiResponse response) throws Exception {
        // Same cast rule as extractSaveResult: tied to the SocialEditResult.class given to the
        // parser.
        return (SocialEditResult) response.data;
    }

    /**
     * Uses upload rather than request because the request carries the head picture file; with
     * EmptyResultParser only the ApiResponse2 wrapper is emitted, with no payload extraction.
     */
    public Observable<ApiResponse2> editSocialInfo(final String sex,
                                                   final String birthday,
                                                   final File headPicFile) {

        return Observable.fromCallable(new Callable<SocialEditInfoRequest>() {
            @Override
            public SocialEditInfoRequest call() throws Exception {
                return buildEditInfoRequest(sex, birthday, headPicFile);
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/social/editinfo"));
    }

    private static SocialEditInfoRequest buildEditInfoRequest(String sex, String birthday, File headPic) throws Exception {
        SocialEditInfoRequest request = new SocialEditInfoRequest();
        request.url = ApiUrls.buildServerUrl("/social/editinfo");
        // sex and birthday are plain strings here, unlike updateUserInfo, which takes sex as an
        // int and compares it with stored values.
        request.sex = sex;
        request.birthday = birthday;
        request.headPic = headPic;
        return request;
    }


    /**
     * MinePresenter calls this with the current user's id; the result is the album list parsed as
     * AlbumBean.
     */
    public Observable<List<AlbumBean>> fetchGallery(final String uid) {

        return Observable.fromCallable(new Callable<GetGalleryRequest>() {
            @Override
            public GetGalleryRequest call() throws Exception {
                return buildGalleryRequest(uid);
            }
        }).flatMap(HttpClient.getInstance()::request).compose(new ListResultParser<>(AlbumBean.class))
                .map(response -> extractAlbums(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryByUid));
    }

    private static GetGalleryRequest buildGalleryRequest(String uid) throws Exception {
        GetGalleryRequest request = new GetGalleryRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryByUid);
        request.uid = uid;
        return request;
    }

    private static List extractAlbums(ListResponse response) throws Exception {
        // Raw list whose elements ListResultParser built from AlbumBean.class.
        return response.list;
    }

    /**
     * With no SchedulerTransformer here, the emission and any error arrive on whatever thread the
     * upload stream uses, so subscribers add their own subscribeOn/observeOn.
     */
    public Observable<AlbumBean> uploadPicture(final File pic) {

        return Observable.fromCallable(new Callable<UploadPictureRequest>() {
            @Override
            public UploadPictureRequest call() throws Exception {
                return buildUploadPictureRequest(pic);
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ObjectResultParser<>(AlbumBean.class))
                .map(response -> extractUploadedAlbum(response)).doOnEach(new LoggingObserver(ApiUrls.galleryUpload));
    }

    private static UploadPictureRequest buildUploadPictureRequest(File pic) throws Exception {
        UploadPictureRequest request = new UploadPictureRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryUpload);
        request.pic = pic;
        return request;
    }

    /**
     * Cast tied to the AlbumBean.class passed to uploadPicture's parser.
     */
    private static AlbumBean extractUploadedAlbum(ApiResponse response) throws Exception {
        return (AlbumBean) response.data;
    }


    /**
     * Sends the ids as one JSON array string to ApiUrls.galleryResortPic and emits only the
     * response wrapper.
     */
    public Observable<ApiResponse2> removeAlbums(final List<Integer> ids) {

        return Observable.fromCallable(new Callable<GalleryRequest>() {
            @Override
            public GalleryRequest call() throws Exception {
                return buildRemoveRequest(ids);
            }
        }).flatMap(HttpClient.getInstance()::request)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryResortPic));
    }

    /**
     * Raw List parameter: any element type Gson can serialise is accepted here, though callers
     * pass List<Integer>.
     */
    private static GalleryRequest buildRemoveRequest(List ids) throws Exception {
        GalleryRequest request = new GalleryRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryResortPic);
        // Gson serialises the list in order, e.g. [3, 7] becomes the string "[3,7]"; an empty list
        // gives "[]".
        request.ids = GsonHelper.getInstance().toJson(ids);
        return request;
    }


    /**
     * Sends only the profile fields that differ from the values cached in UserInfoConfig, plus the
     * picture, the social source tag and the public flag, through upload.
     */
    public Observable<SocialEditResult> updateUserInfo(final String nickname,
                                                       final int sex,
                                                       final String sign,
                                                       final String birthday,
                                                       final File pic,
                                                       final boolean isPublic) {

        return Observable.fromCallable(new Callable<ModifyUserInfoRequest>() {
            @Override
            public ModifyUserInfoRequest call() throws Exception {
                return buildUpdateRequest(nickname, sign, sex, birthday, pic, isPublic);
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(response -> extractUpdateResult(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userUpdateInfo));
    }

    private static ModifyUserInfoRequest buildUpdateRequest(String nickname, String sign, int sex, String birthday, File pic, boolean isPublic) throws Exception {
        // Snapshot of the stored profile; the nickname, signature and birthday here must be
        // non-null, because equals is called on them and a null would throw inside the Callable
        // and reach the subscriber as onError.
        String oreNickName = UserInfoConfig.getInstance().nickname;
        String orgSign = UserInfoConfig.getInstance().signature;
        // Sex is turned into text on both sides so the stored value and the int argument compare
        // as strings; e.g. stored 1 and argument 1 both give "1", so the field is left null.
        String orgSex = UserInfoConfig.getInstance().sex + "";
        String orgBirthday = UserInfoConfig.getInstance().birthday;

        ModifyUserInfoRequest request = new ModifyUserInfoRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userUpdateInfo);
        // An unchanged field is set to null and a changed one carries the new value, so passing
        // the current values back yields a request with all four left null.
        if (!oreNickName.equals(nickname)) {
            request.nickname = nickname;
        } else {
            request.nickname = null;
        }
        if (!orgSign.equals(sign)) {
            request.signature = sign;
        } else {
            request.signature = null;

        }
        if (!orgSex.equals(sex + "")) {
            request.sex = sex;
        } else {
            request.sex = null;
        }
        if (!orgBirthday.equals(birthday)) {
            request.birthday = birthday;
        } else {
            request.birthday = null;
        }

        // The picture is sent as given, even null, without comparison against anything stored.
        request.headPic = pic;
        request.source = "social";
        // publicFlag is "1" only when isPublic is true; false leaves it null like an unchanged
        // field.
        if (isPublic) {
            request.publicFlag = "1";
        } else {
            request.publicFlag = null;
        }
        return request;
    }

    private static SocialEditResult extractUpdateResult(ApiResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }


    /**
     * Same endpoint as updateUserInfo, but the request carries only the avatar file and the social
     * source tag; only the response wrapper is emitted.
     */
    public Observable<ApiResponse2> uploadAvatar(final File avatar) {

        return Observable.fromCallable(new Callable<UploadAvatarRequest>() {
            @Override
            public UploadAvatarRequest call() throws Exception {
                return buildAvatarRequest(avatar);
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.userUpdateInfo));
    }


    private static UploadAvatarRequest buildAvatarRequest(File avatar) throws Exception {
        UploadAvatarRequest request = new UploadAvatarRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.userUpdateInfo);
        request.avatar = avatar;
        // source is set to "social" as in buildUpdateRequest, which shares this URL.
        request.source = "social";
        return request;
    }



    /**
     * Uploads the file under the auth_pic field to ApiUrls.mfUserUploadAuthPic; only the response
     * wrapper is emitted.
     */
    public Observable<ApiResponse2> uploadAuthPic(final File pic) {

        return Observable.fromCallable(new Callable<UploadAuthPicRequest>() {
            @Override
            public UploadAuthPicRequest call() throws Exception {
                return buildAuthRequest(pic);
            }
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.mfUserUploadAuthPic));
    }


    private static UploadAuthPicRequest buildAuthRequest(File auth_pic) throws Exception {
        UploadAuthPicRequest request = new UploadAuthPicRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserUploadAuthPic);
        request.auth_pic = auth_pic;
        return request;
    }

    /**
     * Serialises the ids in list order like removeAlbums, but posts to ApiUrls.galleryDeletePic
     * and returns the parsed SocialEditResult.
     */
    public Observable<SocialEditResult> reorderAlbums(final List<Integer> ids) {

        return Observable.fromCallable(new Callable<GalleryRequest>() {
            @Override
            public GalleryRequest call() throws Exception {
                return buildReorderRequest(ids);
            }
        }).flatMap(HttpClient.getInstance()::request)
                .compose(new ObjectResultParser<>(SocialEditResult.class))
                .map(response -> extractReorderResult(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.galleryDeletePic));
    }

    private static GalleryRequest buildReorderRequest(List ids) throws Exception {
        GalleryRequest request = new GalleryRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.galleryDeletePic);
        // Same JSON array encoding as buildRemoveRequest.
        request.ids = GsonHelper.getInstance().toJson(ids);
        return request;
    }

    private static SocialEditResult extractReorderResult(ApiResponse response) throws Exception {
        return (SocialEditResult) response.data;
    }

    /**
     * Pages through the list at ApiUrls.imGetMyBlackList, parsing each entry as Person.
     */
    public Observable<List<Person>> fetchPersons(final int page) {

        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                return buildPersonsRequest(page);
            }
        }).flatMap(HttpClient.getInstance()::request).compose(new ListResultParser<>(Person.class))
                .map(response -> extractPersonList(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.imGetMyBlackList));
    }

    private static BaseRequest buildPersonsRequest(final int page) throws Exception {
        BaseRequest request = new BaseRequest();
        // The page goes in the path, not a field: page 3 yields the built base URL followed by
        // "/page/3".
        request.url = ApiUrls.buildServerUrl(ApiUrls.imGetMyBlackList) + "/page/" + page;
        return request;
    }

    /**
     * Raw list whose elements ListResultParser built from Person.class.
     */
    private static List extractPersonList(ListResponse response) throws Exception {
        return response.list;
    }

    /**
     * type and page are captured by the anonymous Callable, so they must stay effectively final;
     * the response data is cast to RankPage as in the other object calls.
     */
    public Observable<RankPage> fetchAngelList(int type, int page) {
        return Observable.fromCallable(new Callable<RankRequest>() {
            @Override
            public RankRequest call() throws Exception {
                return buildAngelRequest(type, page);
            }
        }).flatMap(HttpClient.getInstance()::request).compose(new ObjectResultParser<>(RankPage.class))
                .map(response -> extractAngelList(response)).compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/angelList"));
    }

    private static RankRequest buildAngelRequest(int type, int page) throws Exception {
        RankRequest request = new RankRequest();
        // Unlike fetchPersons, paging here is sent as request fields rather than appended to the
        // URL.
        request.url = ApiUrls.buildServerUrl("/mf/user/angelList");
        request.type = type;
        request.page = page;
        return request;
    }

    /**
     * Cast tied to the RankPage.class passed to the parser in fetchAngelList.
     */
    private static RankPage extractAngelList(ApiResponse response) throws Exception {
        return (RankPage) response.data;
    }
}
