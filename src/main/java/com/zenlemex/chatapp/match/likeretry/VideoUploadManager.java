/*
 * A singleton that publishes a video moment in three steps and can resume a failed publish: it
 * gets a temporary signature and session id from the server, uploads the video and cover to
 * Tencent Cloud with TXUGCPublish, then submits the returned file id and URLs with
 * DynamicApi.publishMoment. The paths, signature, session id and cloud result stay in fields
 * between calls, so a later publishVideo starts again at the upload or the submit step instead of
 * from scratch. A successful submit clears the signature, session and result. The cancelled flag
 * stops an upload at its next progress event and skips the submit. It also opens a video picker
 * and loads the dating settings.
 */
package com.zenlemex.chatapp.match.likeretry;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.rong.observer.NetworkObserver;
import com.zenlemex.chatapp.dynamic.model.request.VideoSignInfo;
import com.zenlemex.chatapp.dynamic.publish.DynamicApi;
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef.ITXVideoPublishListener;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef.TXPublishParam;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef.TXPublishResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.ToastUtils;

public class VideoUploadManager {

    private static final VideoUploadManager INSTANCE = new VideoUploadManager();

    public static VideoUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saved only when the signature step is redone, so while signature and session id are kept, a
     * retry uses these saved paths and ignores new arguments.
     */
    private String videoPath;
    private String coverPath;
    private String signature;
    private String sessionId;
    /**
     * Read by the upload progress listener and by submitVideo; both publishVideo and startRequests
     * reset it to false.
     */
    private boolean cancelled;
    /**
     * Non-null only after a cloud upload that succeeded and whose submit has not yet succeeded;
     * while set, publishVideo skips straight to the submit step.
     */
    private TXPublishResult publishResult;

    private VideoUploadManager() {
    }

    /**
     * onFailure gets the local file paths when the signature or upload step fails, but gets the
     * cloud video and cover URLs when the final submit fails.
     */
    public  interface UploadCallback {

        void onSuccess();

        void onFailure(String videoPath, String coverPath);
    }

    /**
     * Does not stop a signature request already in flight; it takes effect at the next upload
     * progress event or at the start of submitVideo.
     */
    public void cancelPublish() {
        cancelled = true;
    }

    public void startRequests() {
        cancelled = false;
    }

    /**
     * Clearing videoPath makes the next publishVideo take the signature branch, which fetches a
     * new signature and stores the new paths.
     */
    public void clearVideoPath() {
        videoPath = null;
    }

    public interface PickListener {

        void onResult(ArrayList<AlbumFile> result);

        void onCancel(@NonNull String result);
    }

    // 选择视频
    public void pickVideo(Activity context, PickListener listener) {
        // A single-choice video picker with four columns and no camera entry; a null listener is
        // allowed, and then both results are dropped.
        Album.video(context)
                .singleChoice()
                .columnCount(4)
                .camera(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (listener != null) {
                            listener.onCancel(result);
                        }
                    }
                })
                .start();
    }

    // 发布视频
    public void publishVideo(final FragmentActivity activity, final String videoPath, final String coverPath, final UploadCallback callback) {
        // Reset here so an earlier cancelPublish does not stop this new attempt.
        cancelled = false;

        // 1. 从服务器获取临时签名和当前上传会话id
        if (TextUtils.isEmpty(this.videoPath) || TextUtils.isEmpty(this.coverPath)
                || TextUtils.isEmpty(this.signature) || TextUtils.isEmpty(this.sessionId)) {
            // Example: a first call with a.mp4 gets a signature but the upload fails; a second
            // call with b.mp4 takes the else branch and uploads a.mp4 again, unless clearVideoPath
            // was called in between.
            this.videoPath = videoPath;
            this.coverPath = coverPath;

            // The subscription is disposed when the activity reaches ON_DESTROY, so none of the
            // callbacks below run after the activity is gone.
            DynamicApi.getInstance().requestVideoSign(2).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY))).subscribe(new NetworkObserver() {

                @Override
                public void onNext(Object data) {
                    handleVideoSign((VideoSignInfo) data);
                }

                private void handleVideoSign(VideoSignInfo videoSignInfo) {
                    Logger.log("VideoSettingRepository", videoSignInfo.toString());

                    // Kept on the instance so a retry can skip this request; they stay set until a
                    // submit succeeds.
                    signature = videoSignInfo.signature;
                    sessionId = videoSignInfo.sessionId;

                    startPublish(activity, signature, sessionId, videoPath, coverPath, callback);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    // Reports the paths given to this call; no toast is shown for network errors,
                    // because shouldToastNetworkError returns false.
                    if (callback != null) {
                        callback.onFailure(videoPath, coverPath);
                        Logger.log("", "接口调用失败了/mf/dating/videoSign");
                    }
                }

                @Override
                protected boolean shouldToastNetworkError(NetworkException e) {
                    return false;
                }
            });
        } else {
            // A null result means the cloud upload has not succeeded yet, so the upload is redone
            // with the saved signature; otherwise only the server submit is repeated.
            if (publishResult == null) {
                // 之前已上传到临时签名和上传会话id但还从上传到服务器
                startPublish(activity, signature, sessionId, this.videoPath, this.coverPath, callback);
            } else {
                // 之前已上传到腾讯云但上传到服务器失败了
                submitVideo(activity, sessionId, publishResult.videoId, publishResult.videoURL, publishResult.coverURL,
                        callback);
            }
        }
    }

    private void startPublish(final FragmentActivity activity, String signature, final String sessionId, final String videoPath,
                              final String coverPath, final UploadCallback callback) {
        // 2. 上传视频到腾讯云
        final TXUGCPublish publisher = new TXUGCPublish(activity, "independence_android");
        publisher.setListener(new ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Cancelling relies on progress events arriving; an upload that sends no further
                // progress is not stopped by this check.
                if (cancelled) {
                    publisher.canclePublish();
                }

                // Logs a whole percentage, for example 512 of 2048 bytes gives 25.0, which is cast
                // to 25.
                Logger.log("", "progress:" + (int) (uploadBytes * 100.0 / totalBytes));
            }

            @Override
            public void onPublishComplete(TXPublishResult publishResult) {
                if (publishResult.retCode == 0) {
                    // Stored before submitting so that, if the submit fails, the next publishVideo
                    // resubmits these values without uploading again.
                    VideoUploadManager.this.publishResult = publishResult;

                    Logger.log("", "视频上传到腾讯云成功, videoID:" + publishResult.videoId);
                    Logger.log("", "视频上传到腾讯云成功, videoUrl:" + publishResult.videoURL);
                    Logger.log("", "视频上传到腾讯云成功, coverUrl:" + publishResult.coverURL);

                    // 3. 上传到服务器
                    submitVideo(activity, sessionId, publishResult.videoId, publishResult.videoURL,
                            publishResult.coverURL, callback);
                } else {
                    // Cleared so a retry uploads the file again instead of submitting a failed
                    // result.
                    VideoUploadManager.this.publishResult = null;

                    callback.onFailure(videoPath, coverPath);
                    Logger.log("", "发布视频失败：上传到腾讯云失败了，retCode=" + publishResult.retCode);
                }
            }
        });

        TXPublishParam param = new TXPublishParam();
        param.signature = signature; // 发布的票据
        param.videoPath = videoPath; // 视频文件（必填）
        param.coverPath = coverPath; // 视频封面（选填）
        param.enableResume = true; // 是否启用断点续传
        // A non-zero return is treated as a failure to start, and the local paths go to the
        // callback.
        int publishCode = publisher.publishVideo(param);
        if (publishCode != 0) {
            Logger.log("", "上传失败 " + "publishCode: " + publishCode);

            if (callback != null) {
                callback.onFailure(videoPath, coverPath);
            }
        }
    }

    /**
     * When cancelled it returns at once, so the callback receives neither success nor failure.
     */
    private void submitVideo(FragmentActivity activity, String sessionId, String fileId, String videoUrl,
                             String covereUrl, final UploadCallback callback) {
        if (cancelled) {
            return;
        }
        DynamicApi.getInstance().publishMoment(2, sessionId, fileId, videoUrl, covereUrl, "", "")
                 .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object data) {
                        handleSubmitResult((BaseResponse) data);
                    }

                    private void handleSubmitResult(BaseResponse data) {
                        // Shows the server's message whether or not it is empty.
                        ToastUtils.show(data.message);

                        if (callback != null) {
                            callback.onSuccess();
                        }

                        // Cleared only after success, so the next publishVideo fetches a new
                        // signature; the saved paths stay but are replaced in that branch.
                        VideoUploadManager.this.sessionId = null;
                        VideoUploadManager.this.signature = null;
                        VideoUploadManager.this.publishResult = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (callback != null) {
                            // publishResult is kept here, so a later publishVideo resubmits the
                            // same cloud file without uploading it again.
                            callback.onFailure(videoUrl, covereUrl);
                        }
                    }

                    @Override
                    protected boolean shouldToastNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    /**
     * Follows the same fromCallable, execute, parse, unwrap pipeline as the match calls and does
     * not read or change any upload state.
     */
    public Observable<VideoDateSettingBean> loadVideoDateSetting() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                return buildVideoDateSettingRequest();
            }
        }).flatMap((HttpClient.getInstance()::execute))
                .compose(new ObjectResultParser<>(VideoDateSettingBean.class))
                .map(new Function<ApiResponse<VideoDateSettingBean>, VideoDateSettingBean>() {
                    @Override
                    public VideoDateSettingBean apply(ApiResponse<VideoDateSettingBean> videoDateSettingBeanApiResponse) throws Exception {
                        return extractVideoDateSetting(videoDateSettingBeanApiResponse);
                    }
                }).compose(new SchedulerTransformer<VideoDateSettingBean>())
                .doOnEach(new LoggingObserver<>(ApiUrls.mfDatingConfig));
    }

    private static BaseRequest buildVideoDateSettingRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.mfDatingConfig);
        return request;
    }

    private static VideoDateSettingBean extractVideoDateSetting(ApiResponse<VideoDateSettingBean> response) throws Exception {
        return response.data;
    }
}
