/*
 * Builds and sends anchor, category, profile, tag, location, social-room and recommendation
 * requests as RxJava Observables through one eagerly created singleton. Each public loader follows
 * the same chain: fromCallable builds the request object at subscription, HttpClient sends it, a
 * result parser given the expected class turns the reply into a ListResponse or ApiResponse, a
 * static extractor pulls out the list or data, and LoggingObserver logs every event under the
 * endpoint constant. Failures anywhere in that chain, from URL building to the casts in the
 * extractors, reach subscribers as onError instead of being thrown to the caller. The class holds
 * no mutable state of its own, and only buildAnchorsByStatusRequest reads the shared
 * UserInfoConfig singleton.
 */
package com.lormedex.calridex.common.net;

import android.text.TextUtils;

import com.lormedex.calridex.common.model.anchor.AnchorListResponse;
import com.lormedex.calridex.common.config.AttentionUidsRequest;
import com.lormedex.calridex.common.config.NewUserRequest;
import com.lormedex.calridex.common.config.TabConfig;
import com.lormedex.calridex.common.config.TypeConfig;
import com.lormedex.calridex.home.model.HomeItem;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.model.LiveRecommendBean;
import com.lormedex.calridex.util.text.StringUtils;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.network.response.SimpleResponse;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class AnchorRepository {

    /**
     * Created when the class is initialized; the private constructor keeps this the only instance.
     */
    private static final AnchorRepository instance = new AnchorRepository();

    private AnchorRepository() {
    }

    public static AnchorRepository getInstance() {
        return instance;
    }

    /**
     * Same as loadCategories(1), so tab position 1 is set on the request, whereas passing -1 would
     * leave it unset.
     */
    public Observable<List<HomeItem>> loadFirstPage() {
        return loadCategories(1);
    }

    public Observable<List<HomeItem>> loadCategories(int tabPosition) {
        // Request building is deferred to subscription, so buildServerUrl runs again on every
        // subscribe or resubscribe. Like loadAnchorsByStatus, loadProfile, loadProfileWithType and
        // loadRecommendation, this chain does not compose SchedulerTransformer.
        return Observable.fromCallable(() -> buildCategoriesRequest(tabPosition))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(HomeItem.class))
                .map(AnchorRepository::extractCategories)
                .doOnEach(new LoggingObserver(ApiUrls.categoryList));
    }

    private static TabConfig buildCategoriesRequest(int tabPosition) throws Exception {
        TabConfig config = new TabConfig();
        config.url = ApiUrls.buildServerUrl(ApiUrls.categoryList);
        // -1 leaves the tab position unset
        if (-1 != tabPosition) {
            config.setTabPosition(tabPosition);
        }
        return config;
    }

    /**
     * Narrows the parsed ListResponse to its raw list; the elements are HomeItem only because the
     * parser upstream was given HomeItem.class.
     */
    private static List extractCategories(ListResponse response) throws Exception {
        return response.list;
    }

    public Observable<List<AnchorBean>> loadAnchorsByStatus(int page, String type, int status, int limit) {
        // The arguments are reordered here to match the builder's (page, status, type, limit)
        // signature.
        return Observable.fromCallable(() -> buildAnchorsByStatusRequest(page, status, type, limit))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(AnchorBean.class))
                .map(AnchorRepository::extractAnchors)
                .doOnEach(new LoggingObserver(ApiUrls.anchorList));
    }

    private static BaseRequest buildAnchorsByStatusRequest(int page, int status, String type, int limit) throws Exception {
        BaseRequest request = new BaseRequest();
        // For page 2, status 1, type "hot" and limit 20 the query becomes
        // ?page=2&status=1&type=hot&limit=20, with &new_user=1 added when the user is flagged new.
        String url = ApiUrls.buildServerUrl(ApiUrls.anchorList) + "?page=" + page + "&status=" + status;
        // A null or empty type leaves the type parameter out of the URL.
        if (!TextUtils.isEmpty(type)) {
            url = url + "&type=" + type;
        }
        // A zero or negative limit leaves the limit parameter out of the URL.
        if (limit > 0) {
            url = url + "&limit=" + limit;
        }
        // This runs at subscription, so the flag reflects the user state when the request is
        // built, not when loadAnchorsByStatus was called.
        if (UserInfoConfig.getInstance().isNewUser) {
            url = url + "&new_user=1";
        }

        request.url = url;
        return request;
    }

    private static List extractAnchors(ListResponse response) throws Exception {
        return response.list;
    }

    public Observable<AnchorListResponse> loadProfile() {
        return Observable.fromCallable(AnchorRepository::buildProfileRequest)
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(AnchorListResponse.class))
                .map(AnchorRepository::extractProfile)
                .doOnEach(new LoggingObserver(ApiUrls.profile));
    }

    private static BaseRequest buildProfileRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.profile);
        return request;
    }

    /**
     * The cast relies on ObjectResultParser having been given AnchorListResponse.class; any other
     * data type throws ClassCastException inside map, which RxJava delivers as onError.
     */
    private static AnchorListResponse extractProfile(ApiResponse response) throws Exception {
        return (AnchorListResponse) response.data;
    }

    /**
     * Hits the same profile endpoint as loadProfile and logs under the same tag; the only
     * difference is a request whose "new" field is set to 1.
     */
    public Observable<AnchorListResponse> loadProfileWithType() {
        return Observable.fromCallable(AnchorRepository::buildProfileWithTypeRequest)
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(AnchorListResponse.class))
                .map(AnchorRepository::extractProfileWithType)
                .doOnEach(new LoggingObserver(ApiUrls.profile));
    }

    private static NewUserRequest buildProfileWithTypeRequest() throws Exception {
        NewUserRequest request = new NewUserRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.profile);
        request.newUser = 1;
        return request;
    }

    private static AnchorListResponse extractProfileWithType(ApiResponse response) throws Exception {
        return (AnchorListResponse) response.data;
    }


    /**
     * Unlike the loaders above it, this chain composes SchedulerTransformer before the logging
     * step.
     */
    public Observable<List<AnchorBean>> loadFollowingAnchors() {
        return Observable.fromCallable(AnchorRepository::buildFollowingRequest)
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(AnchorBean.class))
                .map(AnchorRepository::extractFollowingAnchors)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.followingAnchors));
    }

    private static BaseRequest buildFollowingRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.followingAnchors);
        return request;
    }

    private static List extractFollowingAnchors(ListResponse response) throws Exception {
        return response.list;
    }

    /**
     * The chain emits the SimpleResponse from EmptyResultParser directly, with no extractor step.
     */
    public Observable<SimpleResponse> checkAttentions(List<String> anchorUids) {
        return Observable.fromCallable(() -> buildAttentionRequest(anchorUids))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.checkAttention));
    }

    private static AttentionUidsRequest buildAttentionRequest(List anchorUids) throws Exception {
        AttentionUidsRequest request = new AttentionUidsRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.checkAttention);
        // The uid list is collapsed into one string by StringUtils.listToString; the request has
        // no list field.
        request.attentionUids = StringUtils.listToString(anchorUids);
        return request;
    }

    public Observable<List<AnchorBean>> loadAnchorsByTag(int page, String tag, int limit) {
        return Observable.fromCallable(() -> buildTagAnchorsRequest(tag, page, limit))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(AnchorBean.class))
                .map(AnchorRepository::extractTagAnchors)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.tagAnchors));
    }

    private static BaseRequest buildTagAnchorsRequest(String tag, int page, int limit) throws Exception {
        BaseRequest request = new BaseRequest();
        // Parsing the tag as a float and then truncating turns "7.0" into 7 and "7.9" into 7. A
        // null or non-numeric tag throws here, and fromCallable turns that into onError.
        int tagId = Float.valueOf(tag).intValue();
        String url = ApiUrls.buildServerUrl(ApiUrls.tagAnchors) + "?page=" + page + "&tagId=" + tagId;
        // A zero or negative limit leaves the limit parameter out of the URL.
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        request.url = url;
        return request;
    }

    private static List extractTagAnchors(ListResponse response) throws Exception {
        return response.list;
    }

    public Observable<List<AnchorBean>> loadAnchorsByLocation(int page, String location) {
        return Observable.fromCallable(() -> buildLocationRequest(page, location))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(AnchorBean.class))
                .map(AnchorRepository::extractLocationAnchors)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.locationAnchors));
    }

    private static BaseRequest buildLocationRequest(int page, String location) throws Exception {
        BaseRequest request = new BaseRequest();
        // Unlike type in buildAnchorsByStatusRequest, location is appended without any check.
        String url = ApiUrls.buildServerUrl(ApiUrls.locationAnchors) + "?page=" + page + "&location=" + location;
        request.url = url;
        return request;
    }

    private static List extractLocationAnchors(ListResponse response) throws Exception {
        return response.list;
    }

    /**
     * Sends with HttpClient.call rather than execute, and uses a literal path instead of an
     * ApiUrls constant for both the URL and the log tag.
     */
    public Observable<List<AnchorBean>> loadSocialRooms(int pager, int pagerSize, boolean typeFlag) {
        return Observable.fromCallable(() -> buildSocialRoomsRequest(pager, typeFlag, pagerSize))
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ListResultParser<>(AnchorBean.class))
                .map(AnchorRepository::extractSocialRooms)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/socialRoom/getRooms"));
    }

    private static TypeConfig buildSocialRoomsRequest(int pager, boolean typeFlag, int pagerSize) throws Exception {
        TypeConfig request = new TypeConfig();
        request.url = ApiUrls.buildServerUrl("/socialRoom/getRooms");
        request.pager = pager;
        // true is sent as type 1, and false as type 0.
        request.setType(typeFlag ? 1 : 0);
        request.pagerSize = pagerSize;
        return request;
    }

    private static List extractSocialRooms(ListResponse response) throws Exception {
        return response.list;
    }

    /**
     * Takes the same arguments as loadAnchorsByStatus, but its URL builder never adds new_user,
     * and the reply is parsed as a single LiveRecommendBean instead of a list.
     */
    public Observable<LiveRecommendBean> loadRecommendation(int page, String type, int status, int limit) {
        return Observable.fromCallable(() -> buildRecommendationRequest(page, status, type, limit))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(LiveRecommendBean.class))
                .map(AnchorRepository::extractRecommendation)
                .doOnEach(new LoggingObserver(ApiUrls.liveRecommend));
    }

    private static BaseRequest buildRecommendationRequest(int page, int status, String type, int limit) throws Exception {
        BaseRequest request = new BaseRequest();
        String url = ApiUrls.buildServerUrl(ApiUrls.liveRecommend) + "?page=" + page + "&status=" + status;
        if (!TextUtils.isEmpty(type)) {
            url = url + "&type=" + type;
        }
        if (limit > 0) {
            url = url + "&limit=" + limit;
        }
        request.url = url;
        return request;
    }

    private static LiveRecommendBean extractRecommendation(ApiResponse response) throws Exception {
        // The cast relies on ObjectResultParser having been given LiveRecommendBean.class
        // upstream.
        return (LiveRecommendBean) response.data;
    }
}
