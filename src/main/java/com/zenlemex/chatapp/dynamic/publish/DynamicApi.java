/*
 * Builds every moment request as an RxJava Observable through an eager singleton. Each call makes
 * a BaseRequest with the full url from buildServerUrl, sends it through HttpClient, and unwraps
 * the body with a list, object or empty result parser. The older calls put their parameters in the
 * url's query string through post(); the newer ones fill a MomentRequest, and only its non-null
 * fields are sent. Nothing goes out until the Observable is subscribed. Most calls add
 * SchedulerTransformer and a LoggingObserver named by the path; the two lists and the picture
 * publish leave threading to the caller.
 */
package com.zenlemex.chatapp.dynamic.publish;

import static com.gj.basemodule.api.ApiUrls.buildServerUrl;

import androidx.annotation.NonNull;

import com.gj.basemodule.api.LoggingObserver;
import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicMaxIdBean;
import com.zenlemex.chatapp.dynamic.model.DynamicUserListBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.dynamic.model.request.DynamicPublishRequest;
import com.zenlemex.chatapp.dynamic.model.request.VideoSignInfo;

import java.io.File;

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
 * Requests of the moments: the feed, a user's moments, a moment's detail and comments, like,
 * comment, delete, the newest id and publishing.
 * The two list requests are left unscheduled, their callers filter and schedule them.
 */
public class DynamicApi {
    /**
     * These are paths only; each call joins one to the server base with buildServerUrl.
     */
    public static final String mfMomentList = "/mf/moment/list";
    public static final String mfMomentMoments = "/mf/moment/moments";
    public static final String mfMomentLike = "/mf/moment/like";
    public static final String mfMomentDelete = "/mf/moment/delete";
    public static final String mfMomentReplyDelete = "/mf/moment/replyDelete";
    public static final String mfMomentMaxId = "/mf/moment/maxId";
    public static final String mfMomentDetail = "/mf/moment/detail";
    public static final String mfMomentCommentList = "/mf/moment/commentList";
    public static final String mfMomentReplyList = "/mf/moment/replyList";
    public static final String mfMomentComment = "/mf/moment/comment";
    public static final String mfMomentVideoSign = "/mf/moment/videoSign";
    public static final String mfMomentPublish = "/mf/moment/publish";
    public static final String mfMomentPublishPicture = "/mf/moment/publishPicture";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final DynamicApi instance = new DynamicApi();

    private DynamicApi() {
    }

    @NonNull
    public static DynamicApi getInstance() {
        return instance;
    }

    private static Observable<String> post(String url) {
        // fromCallable builds the request at subscription, so each subscription sends a new
        // request with the same url.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).flatMap(HttpClient.getInstance()::post);
    }

    /** A page of the feed; lastId 0 asks for the first page. */
    public Observable<List<DynamicBean>> getMomentList(int page, int lastId) {
        // The parameters go in the query string: page 2 after moment 57 requests
        // /mf/moment/list?page=2&lastId=57 on the server base. No scheduler or logging is added
        // here.
        return post(buildServerUrl(mfMomentList) + "?page=" + page + "&lastId=" + lastId)
                .compose(new ListResultParser<>(DynamicBean.class))
                .map(response -> response.data);
    }

    /** The moments of one user, after lastId. */
    public Observable<DynamicUserListBean> getMoments(String uid, int lastId) {
        // Unlike the feed, one object comes back: the author and that author's list, parsed into
        // DynamicUserListBean.
        return post(buildServerUrl(mfMomentMoments) + "?uid=" + uid + "&lastId=" + lastId)
                .compose(new ObjectResultParser<>(DynamicUserListBean.class))
                .map(response -> response.data);
    }

    /** type 2 likes, 1 takes the like back. */
    public Observable<LikeResult> likeDynamic(long id, int type) {
        // The steps run in order: parse, unwrap the data, apply the schedulers, then log each
        // event under the like path. The result's status gives the new like state.
        return post(buildServerUrl(mfMomentLike) + "?id=" + id + "&type=" + type)
                .compose(new ObjectResultParser<>(LikeResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentLike));
    }

    public Observable<ApiResponse2> deleteDynamic(long id) {
        // Only success or failure matters here, so EmptyResultParser yields the bare ApiResponse2.
        return post(buildServerUrl(mfMomentDelete) + "?id=" + id)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentDelete));
    }

    public Observable<ApiResponse2> deleteComment(long commentId) {
        // Deletes a comment or a reply by its commentId through the replyDelete path.
        return post(buildServerUrl(mfMomentReplyDelete) + "?commentId=" + commentId)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentReplyDelete));
    }

    public Observable<DynamicMaxIdBean> getMaxDynamicId() {
        // Sends no parameters; the answer's maxId defaults to 0 when the key is absent.
        return post(buildServerUrl(mfMomentMaxId))
                .compose(new ObjectResultParser<>(DynamicMaxIdBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentMaxId));
    }

    /** One moment, as the detail screen shows it. */
    public Observable<DynamicBean> getDynamicDetail(long id) {
        // Built at call time with Observable.just, so resubscribing sends the same MomentRequest
        // object again. Only id is set; the other fields stay null.
        MomentRequest request = new MomentRequest(mfMomentDetail);
        request.id = id;
        return Observable.just(request)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(DynamicBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentDetail));
    }

    /** The comments of a moment after lastId (0 for the first page). */
    public Observable<List<DynamicCommentBean>> getComments(long id, long lastId) {
        MomentRequest request = new MomentRequest(mfMomentCommentList);
        request.id = id;
        request.lastId = lastId;
        // Both comment lists go through commentList and differ only in the path and the id field
        // they set.
        return commentList(request);
    }

    /** The replies under one comment after lastId. */
    public Observable<List<DynamicCommentBean>> getReplyList(long commentId, long lastId) {
        // commentId, not id, names the comment whose replies are listed.
        MomentRequest request = new MomentRequest(mfMomentReplyList);
        request.commentId = commentId;
        request.lastId = lastId;
        return commentList(request);
    }

    private static Observable<List<DynamicCommentBean>> commentList(MomentRequest request) {
        // Logs under request.path, the one field kept out of the request body.
        return Observable.just(request)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListResultParser<>(DynamicCommentBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(request.path));
    }

    /** Comments on a moment, or replies to the comment replyId when it is not 0. */
    public Observable<DynamicCommentBean> replyComment(long id, long replyId, String content) {
        MomentRequest request = new MomentRequest(mfMomentComment);
        request.id = id;
        // With replyId 0 the comment goes on moment id itself; with replyId 88 it answers comment
        // 88 of that moment. Both cases return the new comment.
        request.replyId = replyId;
        request.content = content;
        return Observable.just(request)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(DynamicCommentBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentComment));
    }

    /** The upload signature of a video: type 1 for a moment, 2 for the dating video. */
    public Observable<VideoSignInfo> requestVideoSign(int type) {
        MomentRequest request = new MomentRequest(mfMomentVideoSign);
        // Only type is set. The answer carries the signature and the uploadId that publishMoment
        // sends back.
        request.type = type;
        return Observable.just(request)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(VideoSignInfo.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentVideoSign));
    }

    /** Publishes an uploaded video (type as in requestVideoSign). */
    public Observable<ApiResponse2> publishMoment(int type, String uploadId, String videoId, String videoUrl,
                                                  String coverUrl, String content, String location) {
        MomentRequest request = new MomentRequest(mfMomentPublish);
        // A null argument stays null and is left out of the request.
        request.type = type;
        request.uploadId = uploadId;
        request.videoId = videoId;
        request.videoUrl = videoUrl;
        request.coverUrl = coverUrl;
        request.content = content;
        request.location = location;
        return Observable.just(request)
                .flatMap(HttpClient.getInstance()::post)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver<>(mfMomentPublish));
    }

    /** Publishes photos, packed in one zip, with the text; left unscheduled like the lists. */
    public Observable<ApiResponse2> publishPictureMoment(String content, File zip, String location) {
        return Observable.fromCallable(() -> {
            DynamicPublishRequest request = new DynamicPublishRequest();
            request.url = buildServerUrl(mfMomentPublishPicture);
            // A null text is sent as empty. The zip goes as a file through HttpClient.upload
            // rather than post.
            request.content = content == null ? "" : content;
            request.pic = zip;
            request.location = location;
            return request;
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new EmptyResultParser<>())
                .doOnEach(new LoggingObserver<>(mfMomentPublishPicture));
    }

    /** The fields of the moment requests; the ones left null are not sent. */
    static class MomentRequest extends BaseRequest {
        /**
         * transient, which Gson skips, keeps path out of the serialized fields, so it names the
         * logger without being sent.
         */
        final transient String path;
        /**
         * Boxed types are used, not primitives, so an unset Long stays null and is left out, where
         * a long would always be sent as 0.
         */
        @SerializedName("id")
        Long id;
        @SerializedName("lastId")
        Long lastId;
        @SerializedName("commentId")
        Long commentId;
        @SerializedName("replyId")
        Long replyId;
        @SerializedName("type")
        Integer type;
        @SerializedName("content")
        String content;
        @SerializedName("uploadId")
        String uploadId;
        @SerializedName("videoId")
        String videoId;
        @SerializedName("videoUrl")
        String videoUrl;
        @SerializedName("coverUrl")
        String coverUrl;
        @SerializedName("location")
        String location;

        MomentRequest(String path) {
            this.path = path;
            // url is fixed at construction, so the path passed in decides the endpoint.
            url = buildServerUrl(path);
        }
    }
}
