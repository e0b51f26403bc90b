/*
 * Publishes a user moment either as a video or as a set of photos, through one shared instance.
 * For video, requestVideoSign fetches an upload signature, uploadVideo sends the file and cover
 * with TXUGCPublish, and createMoment registers the returned video id and URLs together with a
 * location string. For photos, compressPictures compresses the images with Luban on an IO thread,
 * copyAndZip renames them into a cache folder and zips it, and uploadZip posts the archive.
 * Signature, upload id, upload result, text, albums and mode stay on the singleton between calls,
 * so publish() retries a failed video from its last finished step and redoes the photo path from
 * the start. cancelPublish sets a flag that stops a running video upload and skips createMoment.
 */
package com.zenlemex.chatapp.dynamic.publish;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.observer.NetworkObserver;
import com.zenlemex.chatapp.dynamic.model.request.VideoSignInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ToastUtils;
import com.gj.effect.util.ZipUtils;

public class DynamicPublisher {

    public static final int REQUEST_CODE_VIDEO = 101;
    public static final int REQUEST_CODE_PICTURE = 102;

    /**
     * Set only by cancelPublish and reset to false when a video publish starts; read by the upload
     * progress listener and by createMoment, not by the photo path.
     */
    private boolean cancelled;
    private String videoPath;
    private String coverPath;
    private String description;
    /**
     * Signature and upload id from the videoSign request; both stay set after a failure and are
     * cleared only when createMoment succeeds, so a retry skips the signature request.
     */
    private String uploadSignature;
    private String uploadId;
    /**
     * Result of the last successful upload; non-null means publish() can go straight to
     * createMoment without uploading again.
     */
    private TXUGCPublishTypeDef.TXPublishResult publishResult;
    private static final int MODE_VIDEO = 0;
    private static final int MODE_PHOTOS = 1;
    /**
     * Chooses which path publish() retries: a video failure sets MODE_VIDEO and a photo zip or
     * upload failure sets MODE_PHOTOS, in both cases only when a callback was given.
     */
    private int mode = MODE_VIDEO;

    /**
     * Double-checked locking; the volatile field ensures a second thread never sees a partly built
     * instance.
     */
    public static DynamicPublisher getInstance() {
        if (instance == null) {
            synchronized (DynamicPublisher.class) {
                if (instance == null) {
                    instance = new DynamicPublisher();
                }
            }
        }
        return instance;
    }
    private static volatile DynamicPublisher instance;

    /**
     * Retry entry point that reuses the state saved by earlier calls; in video mode it needs
     * videoPath and coverPath from a previous requestVideoSign, otherwise it reports onFailure
     * with those empty values.
     */
    public void publish(final FragmentActivity activity, final PublishCallback callback) {
        if (mode == MODE_VIDEO) {
            if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverPath)) {
                Logger.log("", "mVideoPath或者mCover为空");
                if (callback != null) {
                    callback.onFailure(videoPath, coverPath);
                }
                return;
            }
            // Picks the first unfinished step: no signature means request one, no upload result
            // means upload, otherwise only the moment record is missing.
            if (TextUtils.isEmpty(uploadSignature) || TextUtils.isEmpty(uploadId)) {
                requestVideoSign(activity, videoPath, coverPath, description, callback);
            } else {
                // Reset here because this branch bypasses requestVideoSign, which clears the flag
                // itself.
                cancelled = false;
                if (publishResult == null) {
                    uploadVideo(activity, uploadSignature, uploadId, videoPath, coverPath, description, callback);
                } else {
                    // Location is "longitude,latitude"; for example longitude 116.4 and latitude
                    // 39.9 give "116.4,39.9".
                    String location = UserInfoConfig.getInstance().longitude
                            + "," + UserInfoConfig.getInstance().latitude;
                    createMoment(activity, uploadId, publishResult.videoId, publishResult.videoURL,
                            publishResult.coverURL, description, location, callback);
                }
            }
        } else {
            // Reuses the text and albums saved by the last compressPictures call.
            compressPictures(activity, description, selectedAlbums, callback);
        }
    }

    /**
     * 请求签名进行视频上传
     */
    public void requestVideoSign(final FragmentActivity activity, final String videoPath,
                                 final String coverPath, final String description,
                                 final PublishCallback callback) {
        cancelled = false;
        // Arguments are stored on the singleton so that publish() can retry without them.
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.description = description;
        // Bound to the activity's ON_DESTROY, so no callback runs after the screen is destroyed.
        DynamicApi.getInstance().requestVideoSign(1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<VideoSignInfo>() {
                    @Override
                    public void onNext(VideoSignInfo videoSignInfo) {
                        handleVideoSign(videoSignInfo);
                    }

                    public void handleVideoSign(VideoSignInfo signInfo) {
                        Logger.log("mmm", signInfo.toString());
                        // Caching both values lets a later retry skip this request and go straight
                        // to the upload.
                        uploadSignature = signInfo.signature;
                        uploadId = signInfo.uploadId;
                        uploadVideo(activity, uploadSignature, uploadId, videoPath, coverPath, description, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure(videoPath, coverPath);
                            mode = MODE_VIDEO;
                            Logger.log("","发布视频失败：接口调用失败了/mf/moment/videoSign");
                        }
                    }
                });
    }

    /**
     * 视频上传到腾讯云
     */
    private void uploadVideo(final FragmentActivity activity, final String signature, final String uploadId,
                             final String videoPath, final String coverPath, final String description,
                             final PublishCallback callback) {
        // A new uploader is made per call; the listener captures it so a cancel can stop this
        // exact upload.
        final TXUGCPublish publisher = new TXUGCPublish(activity, "independence_android");
        publisher.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Cancellation is only noticed when the SDK reports progress, so the upload stops
                // at the next progress event rather than at once.
                if (cancelled) {
                    publisher.canclePublish();
                }

                // Percentage of bytes sent; for example 512 of 2048 bytes gives 25.0, logged as
                // 25.
                double progress = uploadBytes * 100.0 / (double) totalBytes;
                Logger.log("","progress:" + (int) progress);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // A return code of 0 is treated as success; the result is kept so a retry after a
                // createMoment failure does not upload again.
                if (result.retCode == 0) {
                    publishResult = result;
                    Logger.log("", "视频上传到腾讯云成功, videoID:" + result.videoId);
                    Logger.log("", "视频上传到腾讯云成功, videoUrl:" + result.videoURL);
                    Logger.log("", "视频上传到腾讯云成功, coverUrl:" + result.coverURL);
                    String location = UserInfoConfig.getInstance().longitude
                            + "," + UserInfoConfig.getInstance().latitude;
                    createMoment(activity, uploadId, result.videoId, result.videoURL, result.coverURL,
                            description, location, callback);
                } else {
                    // Clearing the result forces a re-upload on retry, while the cached signature
                    // and upload id are kept.
                    publishResult = null;
                    if (callback != null) {
                        callback.onFailure(videoPath, coverPath);
                        mode = MODE_VIDEO;
                    }
                    Logger.log("","发布视频失败：上传到腾讯云失败了，retCode=" + result.retCode);
                }
            }
        });

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoPath;
        param.coverPath = coverPath;
        // Asks the SDK for resumable upload so an interrupted transfer can continue.
        param.enableResume = true;

        int publishCode = publisher.publishVideo(param);
        // A nonzero code from publishVideo is treated as an immediate failure.
        if (publishCode != 0) {
            Logger.log("","上传失败 publishCode: " + publishCode);
            if (callback != null) {
                callback.onFailure(videoPath, coverPath);
                mode = MODE_VIDEO;
            }
        }
    }

    /**
     * 创建视频动态
     */
    private void createMoment(FragmentActivity activity, String uploadId, String videoId,
                              String videoUrl, String coverUrl, final String description,
                              String location, final PublishCallback callback) {
        // After cancelPublish no moment is created and no callback is called.
        if (cancelled) {
            return;
        }
        // The leading 1 is the same type argument that requestVideoSign sends.
        DynamicApi.getInstance().publishMoment(1, uploadId, videoId, videoUrl,
                coverUrl, description, location)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ApiResponse2 response) {
                        ToastUtils.showToast(response.msg);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Clearing the cached upload state makes the next video publish request a
                        // fresh signature.
                        DynamicPublisher.this.uploadId = null;
                        DynamicPublisher.this.uploadSignature = null;
                        publishResult = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // Unlike the other video failures, this one passes the remote video
                            // and cover URLs instead of the local paths.
                            callback.onFailure(videoUrl, coverUrl);
                            mode = MODE_VIDEO;
                        }
                    }
                });
    }

    // 用于保存已经选择的照片
    private List<AlbumBean> selectedAlbums;

    /**
     * 打开选择相册
     *
     * @param selectedPhotos 已经选择的照片
     * @param type           最多可选择的数量
     */
    public void openAlbum(ArrayList<AlbumFile> selectedPhotos, int type,
                          Activity context, final AlbumCallback callback) {
        // Shows a multi-select picker with camera capture; selectCount caps the choice at type,
        // checkedList pre-marks earlier picks, and the two Long.MAX_VALUE limits leave camera
        // videos without a practical length or size cap. The result only goes to the callback and
        // is not stored on the publisher.
        Album.album(context)
                .multipleChoice()
                .columnCount(4)
                .selectCount(type)
                .camera(true)
                .cameraVideoQuality(1)
                .cameraVideoLimitDuration(Long.MAX_VALUE)
                .cameraVideoLimitBytes(Long.MAX_VALUE)
                .checkedList(selectedPhotos)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        handleSelected(result);
                    }

                    private void handleSelected(@NonNull ArrayList<AlbumFile> result) {
                        if (callback != null) {
                            callback.onSelected(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        handleCancel(result);
                    }

                    private void handleCancel(@NonNull String result) {
                        if (callback != null) {
                            callback.onCancel(result);
                        }
                    }
                })
                .start();
    }

    /**
     * Computed when the instance is created; wiped and recreated by each compressPictures call,
     * and holds the Luban output and the renamed copies, while the zip is written to its parent.
     */
    private String cacheDir = FileUtils
            .getCacheDirPath(ToastUtils.getContext(), "dynamic/dynamicPic/");

    /**
     * 压缩并打包选择的照片后上传
     *
     * @param context       当前页面
     * @param selectedPhoto 动态文本
     * @param albums        选择的照片
     * @param callback      发布结果回调
     */
    public void compressPictures(final FragmentActivity context, String selectedPhoto,
                                 List<AlbumBean> albums, final PublishCallback callback) {
        // Despite its name, selectedPhoto is the moment text; it and the albums are saved for a
        // retry through publish().
        this.description = selectedPhoto;
        this.selectedAlbums = albums;
        List<String> selectedPhotos = new ArrayList<>();
        final List<File> zipPhotos = new ArrayList<>();
        // Entries with a null path are skipped here, but the size check below counts every album.
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getPath() != null) {
                selectedPhotos.add(albums.get(i).getPath());
            }
        }
        // With zero or one album the method returns without calling the callback; two albums, one
        // with a null path, still go on with a single image.
        if (albums.size() <= 1) {
            return;
        }
        // Emptying the folder first keeps files from an earlier attempt out of the zip.
        FileUtils.deleteDir(cacheDir);
        FileUtils.createDir(cacheDir);

        // Compression runs on the IO thread; the file list returns to the main thread, where
        // copyAndZip runs.
        Flowable.just(selectedPhotos)
                .observeOn(Schedulers.io())
                .map(paths -> compressImages(paths))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        notifyCompressError(callback, selectedPhoto, albums, e);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        DynamicPublisher.this.copyAndZip(zipPhotos, callback, selectedPhoto, albums, files);
                    }
                });
    }

    /**
     * Unlike the zip and upload failures, this path does not change mode.
     */
    private static void notifyCompressError(PublishCallback callback, String selectedPhoto,
                                            List<AlbumBean> albums, Throwable e) throws Exception {
            //调用失败的回调方法
        if (callback != null) {
            callback.onPartialFailure(selectedPhoto, albums);
        }
    }

    /**
     * Copies each compressed file under its index, keeping the extension; for example the third
     * file, ".../abc.jpg", becomes cacheDir + "/2.jpg". Files already inside cacheDir, which is
     * where Luban writes, use the three-argument copyFile with true, others the two-argument form.
     */
    private void copyAndZip(List<File> zipPhotos, PublishCallback callback, String selectedPhoto,
                            List<AlbumBean> albums, List<File> files)
            throws Exception {
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String toFilePath = cacheDir + "/" + i + file
                    .getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));//随意取一个文件名
            if (file.getAbsolutePath().contains(cacheDir)) {
                FileUtils.copyFile(file.getAbsolutePath(), toFilePath, true);
            } else {
                FileUtils.copyFile(file.getAbsolutePath(), toFilePath);
            }
            zipPhotos.add(new File(toFilePath));
        }
        String srcDirPath = cacheDir;
        // The zip goes into the parent of cacheDir so the archive is not inside the folder being
        // zipped, for example ".../dynamic/dynamic.zip".
        String outputFilePath = new File(srcDirPath).getParent() + "/dynamic.zip";
        File outputFile = ZipUtils.zipDir(srcDirPath, outputFilePath);
        // A null result from zipDir counts as a failure and sets photo mode for the retry.
        if (outputFile == null) {
            if (callback != null) {
                callback.onPartialFailure(selectedPhoto, albums);
                mode = MODE_PHOTOS;
            }
        } else {
            uploadZip(selectedPhoto, albums, callback, outputFile);
        }
    }

    /**
     * Synchronous Luban call, hence it runs inside the IO-thread map; files under 70 KB are left
     * uncompressed.
     */
    private List<File> compressImages(List<String> result) throws IOException {
        return Luban.with(ToastUtils.getContext())
                .load(result)
                .ignoreBy(70)
                .setTargetDir(cacheDir)
                .get();
    }

    private void uploadZip(final String selectedPhoto, final List<AlbumBean> albums,
                           final PublishCallback callback, final File zipFile) {
        // Not bound to any lifecycle, so the callback can still run after the calling screen is
        // gone.
        DynamicApi.getInstance().publishPictureMoment(selectedPhoto, zipFile,
                UserInfoConfig.getInstance().longitude + "," + UserInfoConfig.getInstance().latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 bean) {
                        handleResponse(bean);
                    }

                    public void handleResponse(ApiResponse2 bean) {
                        ToastUtils.showToast(bean.msg);
                        // The zip is deleted on success, on error and when a network error is
                        // checked for a toast, so each attempt builds a new archive.
                        zipFile.delete();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the error message as a long toast in addition to whatever
                        // NetworkObserver shows.
                        Toast.makeText(ToastUtils.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        zipFile.delete();
                        if (callback != null) {
                            callback.onPartialFailure(selectedPhoto, albums);
                            mode = MODE_PHOTOS;
                        }
                    }

                    @Override
                    protected boolean shouldToastApiError(ApiException e) {
                        return super.shouldToastApiError(e);
                    }

                    @Override
                    protected boolean shouldToastNetworkError(NetworkException e) {
                        zipFile.delete();
                        return super.shouldToastNetworkError(e);
                    }
                });
    }

    /**
     * 压缩图片到指定缓存文件夹
     *
     * @param paths    待压缩的图片路径的集合
     * @param callback 压缩回调
     */
    public void compressToFiles(List<String> paths, final CompressCallback callback) {
        // Asynchronous compression into the "dynamicPic/" cache folder, a different folder from
        // cacheDir; each finished file reaches onFileCompressed one at a time, so callback must
        // not be null. Files under 100 KB are not compressed.
        Luban.with(ToastUtils.getContext())
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(FileUtils
                        .getCacheDir(ToastUtils.getContext(), "dynamicPic/")
                        .getAbsolutePath())
                .filter(DynamicPublisher::shouldCompress)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        callback.onFileCompressed(file);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    /**
     * Case-insensitive: both "a.gif" and "A.GIF" return false, as does an empty or null path.
     */
    private static boolean shouldCompress(String imageFile) {
        return !TextUtils.isEmpty(imageFile) &&
                !imageFile.toLowerCase().endsWith(".gif");
    }

    /**
     * Only sets the flag; the running upload reacts at its next progress event and createMoment
     * then returns early.
     */
    public void cancelPublish() {
        cancelled = true;
    }

    /**
     * onFailure reports video-path failures and onPartialFailure reports photo-path failures, each
     * with what is needed to retry.
     */
    public interface PublishCallback {

        void onSuccess();

        /**
         * 接口调用过程中失败的回调
         *
         * @param videoUrl 视频路径
         * @param cover    封面路径
         */
        void onFailure(String videoUrl, String cover);

        /**
         * 照片动态发布失败的回调
         *
         * @param selectedPhoto 动态文本
         * @param albums        选择的照片
         */
        void onPartialFailure(String selectedPhoto, List<AlbumBean> albums);
    }

    public interface AlbumCallback {

        void onSelected(ArrayList<AlbumFile> result);

        void onCancel(@NonNull String result);
    }

    public interface CompressCallback {
        void onFileCompressed(File file);
    }
}
