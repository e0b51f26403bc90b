/*
 * Downloads a zip resource, unpacks it next to the archive and checks the unpacked files against
 * their listed hashes, emitting a ZipConfig. A ResourceInvalidException from verification deletes
 * the folder and triggers a retry that runs the chain again, up to three times. loadFromZip does
 * the same for a local archive. checkCache only reports whether the archive is already present
 * with a matching md5.
 */
package tv.zenlemex.core.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.DownloadUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.download.DownloadProgress;
import com.gj.effect.util.ZipUtils;

/**
 * 资源加载器
 */
public final class ResourceLoader {

    private final static String TAG = "ResourceLoader";

    /**
     * True from subscription to load until it completes or errors. Only load changes the flag, so
     * loadWithProgress and checkCache leave it untouched.
     */
    @NonNull
    private AtomicBoolean loading = new AtomicBoolean(false);

    @NonNull
    private Context context;

    private ResourceLoader(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public static ResourceLoader create(@NonNull Context context) {
        return new ResourceLoader(context);
    }

    public boolean isLoading() {
        return loading.get();
    }

    /**
     * 从网络下载zip包到业务外置根目录下，然后解压并校验
     * 下载的业务目录下已经存在的情况处理了
     *
     * @param info 资源
     * @return 结果
     */
    public Observable<ZipConfig> load(@NonNull ResourceInfo info) {
        // doOnSubscribe, doOnComplete and doOnError sit after retryWhen, so a retry resubscribes
        // only the inner chain. The flag is therefore set once, and an error clears it only after
        // the retries run out. A new RetryHandler per call keeps each load's retry count separate.
        return DownloadUtils
                .download(context, info.getDir(), info.getUrl(), info.getMd5(), true)
                .map(ResourceLoader::pathToFile)
                .map(this::extractAndVerify)
                .retryWhen(new RetryHandler())
                .doOnSubscribe(this::onSubscribe)
                .doOnComplete(this::markIdle)
                .doOnError(this::onLoadError);
    }

    private static File pathToFile(DownloadUtils.DownloadResult result) throws Exception {
        return result.file;
    }

    private void onSubscribe(Disposable disposable) throws Exception {
        loading.set(true);
    }

    private void markIdle() throws Exception {
        loading.set(false);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        loading.set(false);
    }

    public Observable<DownloadProgress> loadWithProgress(@NonNull ResourceInfo info) {
        return DownloadUtils
                .downloadWithProgress(context, info.getDir(), info.getUrl(), info.getMd5(), true);
    }

    /**
     * @return 目标文件，以及它是否已下载且 md5 相符
     */
    public Observable<DownloadProgress> checkCache(@NonNull ResourceInfo info) {
        File file = new File(DownloadUtils.getDownloadDir(context, info.getDir()), DownloadUtils.fileNameOf(info.getUrl()));
        // fromCallable defers the md5 check until subscription, so it runs on whatever scheduler
        // the caller chooses.
        return Observable.fromCallable(() -> new DownloadProgress(file, DownloadUtils.isDownloaded(file, info.getMd5())));
    }

    /**
     * 从本地压缩包加载
     *
     * @param file 文件
     * @return 结果
     */
    public Observable<ZipConfig> loadFromZip(@NonNull File file) {
        // A retry resubscribes to just, so each retry runs extractAndVerify again on the same
        // archive.
        return Observable
                .just(file)
                .map(this::extractAndVerify)
                .retryWhen(new RetryHandler());
    }


    /**
     * 校验文件夹下的文件是否有问题
     *
     * @param dir 目录
     * @return zip配置
     */
    private ZipConfig verify(File dir) throws ResourceInvalidException {
        // Any failure, whether a missing or mismatched config or an exception while reading,
        // deletes dir before throwing, so the next attempt unpacks from scratch.
        try {
            ZipConfig zipConfig = ZipConfig.fromDirectory(dir);
            if (zipConfig == null) {
                FileUtils.delete(dir);
                throw new ResourceInvalidException();
            } else {
                Logger.info(TAG, "校验文件夹：" + dir.getAbsolutePath() + " 中的内容，成功啦~~", true);
            }
            return zipConfig;
        } catch (Exception e) {
            FileUtils.delete(dir);
            throw new ResourceInvalidException();
        }
    }

    /**
     * 解压并校验文件
     *
     * @param file 压缩包
     * @return zip配置
     */
    private ZipConfig extractAndVerify(File file) throws Exception {
        Logger.info(TAG, "下载后的文件位置：" + file.getAbsolutePath(), true);
        File dir = getUnzipDir(file);
        Logger.info(TAG, "解压后的路径为：" + dir.getAbsolutePath(), true);
        // If the folder exists, verify either returns its config or deletes the folder and throws,
        // which ends this attempt. The retry then finds no folder and unpacks the archive.
        if (dir.exists()) {
            // 就存在文件夹，直接校验一下，没问题就算了
            ZipConfig zipConfig = verify(dir);
            if (zipConfig != null) {
                Logger.info(TAG, dir.getName() + " 文件夹存在，且校验文件夹中的内容成功了", true);
                return zipConfig;
            }
        }
        //文件夹不可用，需要重新解压
        Logger.info(TAG, dir.getName() + "  文件夹不存在，或者校验失败了，重新去去解压", true);
        unzip(file, dir);
        return verify(dir);
    }

    /**
     * 获取zip文件夹，去掉后缀名称 ,xx.com.zip ==> xx.com
     * <p>
     * 获取压缩包解压后的地址
     *
     * @param file 文件地址
     * @return 没有后缀的文件夹
     */
    private File getUnzipDir(File file) {
        String name = file.getName();
        // The archive name must contain .zip, and the folder takes the part before its last
        // occurrence: pack.v2.zip gives pack.v2. A name without .zip makes substring throw.
        String unzipDir = name.substring(0, name.lastIndexOf(".zip"));
        return new File(file.getParentFile(), unzipDir);
    }

    /**
     * 解压
     *
     * @param file 压缩包路径
     * @param dir  解压到的目录
     */
    private void unzip(@NonNull File file, @NonNull File dir) throws Exception {
        ZipUtils.unzip(file.getAbsolutePath(), dir.getAbsolutePath());
    }
}
