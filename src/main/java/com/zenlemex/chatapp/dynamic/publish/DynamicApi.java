package com.zenlemex.chatapp.dynamic.publish;

import static com.gj.basemodule.api.ApiUrls.buildServerUrl;

import androidx.annotation.NonNull;

import com.gj.basemodule.api.LoggingObserver;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicMaxIdBean;
import com.zenlemex.chatapp.dynamic.model.DynamicUserListBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Requests of the moments: the feed, a user's moments, like, delete and the newest id.
 * The two list requests are left unscheduled, their callers filter and schedule them.
 */
public class DynamicApi {
    public static final String mfMomentList = "/mf/moment/list";
    public static final String mfMomentMoments = "/mf/moment/moments";
    public static final String mfMomentLike = "/mf/moment/like";
    public static final String mfMomentDelete = "/mf/moment/delete";
    public static final String mfMomentReplyDelete = "/mf/moment/replyDelete";
    public static final String mfMomentMaxId = "/mf/moment/maxId";

    private static final DynamicApi instance = new DynamicApi();

    private DynamicApi() {
    }

    @NonNull
    public static DynamicApi getInstance() {
        return instance;
    }

    private static Observable<String> post(String url) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).flatMap(HttpClient.getInstance()::post);
    }

    /** A page of the feed; lastId 0 asks for the first page. */
    public Observable<List<DynamicBean>> getMomentList(int page, int lastId) {
        return post(buildServerUrl(mfMomentList) + "?page=" + page + "&lastId=" + lastId)
                .compose(new ListResultParser<>(DynamicBean.class))
                .map(response -> response.data);
    }

    /** The moments of one user, after lastId. */
    public Observable<DynamicUserListBean> getMoments(String uid, int lastId) {
        return post(buildServerUrl(mfMomentMoments) + "?uid=" + uid + "&lastId=" + lastId)
                .compose(new ObjectResultParser<>(DynamicUserListBean.class))
                .map(response -> response.data);
    }

    /** type 2 likes, 1 takes the like back. */
    public Observable<LikeResult> likeDynamic(long id, int type) {
        return post(buildServerUrl(mfMomentLike) + "?id=" + id + "&type=" + type)
                .compose(new ObjectResultParser<>(LikeResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentLike));
    }

    public Observable<ApiResponse2> deleteDynamic(long id) {
        return post(buildServerUrl(mfMomentDelete) + "?id=" + id)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentDelete));
    }

    public Observable<ApiResponse2> deleteComment(long commentId) {
        return post(buildServerUrl(mfMomentReplyDelete) + "?commentId=" + commentId)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentReplyDelete));
    }

    public Observable<DynamicMaxIdBean> getMaxDynamicId() {
        return post(buildServerUrl(mfMomentMaxId))
                .compose(new ObjectResultParser<>(DynamicMaxIdBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentMaxId));
    }
}
