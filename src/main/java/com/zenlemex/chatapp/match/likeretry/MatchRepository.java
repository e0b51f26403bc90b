/*
 * A stateless singleton that builds RxJava pipelines for match-related HTTP calls: the match list,
 * match detail, setting or clearing a like, a user's album pages, and a video-sign request for a
 * dating action. Each public method builds its request inside Observable.fromCallable, so the URL
 * is built only on subscription, and an exception from building it reaches onError instead of the
 * caller. The request then goes to HttpClient.execute through flatMap and is parsed by a list,
 * object or empty result parser. The parsed data field is unwrapped, then passed through
 * SchedulerTransformer and logged under the same endpoint key used to build the URL.
 */
package com.zenlemex.chatapp.match.likeretry;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.model.AlbumListRequest;
import com.zenlemex.chatapp.match.model.DatingActionEvent;
import com.zenlemex.chatapp.match.model.LoveStatusRequest;
import com.zenlemex.chatapp.match.model.MatchDetail;
import com.zenlemex.chatapp.match.model.MatchUser;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.PageRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class MatchRepository {

    /**
     * Created eagerly when the class loads; the private constructor below keeps this the only
     * instance.
     */
    private static final MatchRepository INSTANCE = new MatchRepository();

    private MatchRepository() {
    }

    public static MatchRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is sent until a subscriber arrives, and each new subscription sends a fresh request
     * for the same page. If the response's data is null, RxJava 2's map refuses the null and the
     * stream ends with an error instead of emitting an empty list.
     */
    public Observable<List<MatchUser>> loadMatchList(final int pager) {
        return Observable.fromCallable(new Callable<PageRequest>() {
            @Override
            public PageRequest call() throws Exception {
                return buildMatchListRequest(pager);
            }
        }).flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(MatchUser.class))
                .map(new Function<ListResponse<MatchUser>, List<MatchUser>>() {
                    @Override
                    public List<MatchUser> apply(ListResponse<MatchUser> listResponse) throws Exception {
                        return extractMatchList(listResponse);
                    }
                }).compose(new SchedulerTransformer<List<MatchUser>>()).doOnEach(new LoggingObserver<>(ApiUrls.mfMatchMyLove));
    }

    /**
     * The page size is fixed at 20 here, while the album list uses 40, so pager counts pages of 20
     * matches; the page number is passed through as given.
     */
    private static PageRequest buildMatchListRequest(int pager) throws Exception {
        String url = ApiUrls.buildServerUrl(ApiUrls.mfMatchMyLove);

        PageRequest request = new PageRequest();
        request.pager = pager;
        request.pagerSize = 20;
        request.url = url;

        return request;
    }

    /**
     * Returns the parsed list unchanged, with no filtering or copying.
     */
    private static List<MatchUser> extractMatchList(ListResponse<MatchUser> response) throws Exception {
        return response.data;
    }

    /**
     * The detail is fetched from the mfMatchList endpoint, and the log tag uses the same key, so
     * log lines match the URL actually called.
     */
    public Observable<MatchDetail> loadMatchDetail() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                return buildMatchDetailRequest();
            }
        }).flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(MatchDetail.class))
                .map(new Function<ApiResponse<MatchDetail>, MatchDetail>() {
                    @Override
                    public MatchDetail apply(ApiResponse<MatchDetail> matchDetailApiResponse) throws Exception {
                        return extractMatchDetail(matchDetailApiResponse);
                    }
                }).compose(new SchedulerTransformer<MatchDetail>()).doOnEach(new LoggingObserver<>(ApiUrls.mfMatchList));
    }

    /**
     * Carries only the URL; this request sends no parameters.
     */
    private static BaseRequest buildMatchDetailRequest() throws Exception {
        String url = ApiUrls.buildServerUrl(ApiUrls.mfMatchList);
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static MatchDetail extractMatchDetail(ApiResponse<MatchDetail> response) throws Exception {
        return response.data;
    }

    /**
     * EmptyResultParser already yields a BaseResponse, so unlike the other calls there is no map
     * step, and subscribers get the response itself rather than a data payload.
     */
    public Observable<BaseResponse> updateLoveStatus(String toUid, boolean loveYou) {
        return Observable.fromCallable(new Callable<LoveStatusRequest>() {
            @Override
            public LoveStatusRequest call() throws Exception {
                return buildLoveStatusRequest(loveYou, toUid);
            }
        }).flatMap(HttpClient.getInstance()::execute).compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<BaseResponse>()).doOnEach(new LoggingObserver<>(ApiUrls.mfMatchLove));
    }

    private static LoveStatusRequest buildLoveStatusRequest(boolean loveYou, String toUid) throws Exception {
        String url = ApiUrls.buildServerUrl(ApiUrls.mfMatchLove);
        LoveStatusRequest request = new LoveStatusRequest();
        request.url = url;
        // The server field is an int flag: true becomes 1 and false becomes 0.
        request.isLove = loveYou ? 1 : 0;
        request.toUid = toUid;
        return request;
    }

    /**
     * needGettingAlbumList is sent as toUid, so it picks whose album pages come back; pages hold
     * up to 40 items.
     */
    public Observable<List<AlbumBean>> loadAlbumList(final String needGettingAlbumList, final int pager) {
        return Observable.fromCallable(new Callable<AlbumListRequest>() {
            @Override
            public AlbumListRequest call() throws Exception {
                return buildAlbumListRequest(pager, needGettingAlbumList);
            }
        }).flatMap(HttpClient.getInstance()::execute)
                .compose(new ListResultParser<>(AlbumBean.class))
                .map(new Function<ListResponse<AlbumBean>, List<AlbumBean>>() {
                    @Override
                    public List<AlbumBean> apply(ListResponse<AlbumBean> listResponse) throws Exception {
                        return extractAlbumList(listResponse);
                    }
                }).compose(new SchedulerTransformer<List<AlbumBean>>()).doOnEach(new LoggingObserver<>(ApiUrls.mfUserGalleryList));
    }

    /**
     * Parameter order is the reverse of loadAlbumList's (pager first here), so mixing up the two
     * string and int arguments is caught by the compiler.
     */
    private static AlbumListRequest buildAlbumListRequest(int pager, String needGettingAlbumList) throws Exception {
        AlbumListRequest request = new AlbumListRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfUserGalleryList);
        request.pager = pager;
        request.pagerSize = 40;
        request.toUid = needGettingAlbumList;

        return request;
    }

    private static List<AlbumBean> extractAlbumList(ListResponse<AlbumBean> response) throws Exception {
        return response.data;
    }

    /**
     * The caller's event is not sent as-is; a new one is built from it when the stream is
     * subscribed, and the emitted value is the server's parsed event, not the argument.
     */
    public Observable<DatingActionEvent> requestVideoSign(DatingActionEvent datingActionEvent) {
        return Observable.fromCallable(new Callable<DatingActionEvent>() {
            @Override
            public DatingActionEvent call() throws Exception {
                return buildVideoSignRequest(datingActionEvent);
            }
        })
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(DatingActionEvent.class))
                .map(new Function<ApiResponse<DatingActionEvent>, DatingActionEvent>() {
                    @Override
                    public DatingActionEvent apply(ApiResponse<DatingActionEvent> datingActionEventApiResponse) throws Exception {
                        return extractVideoSign(datingActionEventApiResponse);
                    }
                })
                .compose(new SchedulerTransformer<DatingActionEvent>())
                .doOnEach(new LoggingObserver<>(ApiUrls.mfVideoMatch));
    }

    private static DatingActionEvent buildVideoSignRequest(DatingActionEvent datingActionEvent) throws Exception {
        // Only matchId and action are copied into a new event, so setting url below never changes
        // the caller's object and no other fields of it are sent.
        DatingActionEvent request = new DatingActionEvent(datingActionEvent.getMatchId(), datingActionEvent.getAction());
        String url = ApiUrls.buildServerUrl(ApiUrls.mfVideoMatch);
        request.url = url;

        return request;
    }

    private static DatingActionEvent extractVideoSign(ApiResponse<DatingActionEvent> response) throws Exception {
        return response.data;
    }
}
