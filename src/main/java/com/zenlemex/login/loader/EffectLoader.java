package com.zenlemex.login.loader;

import com.gj.effect.util.EffectFileUtils;
import com.gj.soload.EffectConfigBuilder;
import com.gj.soload.DownloadCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class EffectLoader implements EffectConfigBuilder {

    /**
     * Order: clear the target path, download into it, then report. A failure at any step reaches
     * onFailure with url and retryCount, so the caller can tell requests apart.
     */
    @Override
    public void download(final String url, String path, final DownloadCallback listener, final int retryCount) {
        Observable.just(path)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        // Runs before the download so any old file at the path is cleared first.
                        // An exception thrown here goes straight to onError.
                        return prepareFile(path);
                    }
                })
                .flatMap(new Function<String, ObservableSource<File>>() {

                    @Override
                    public ObservableSource<File> apply(String filePath) throws Exception {
                        return downloadFile(url, filePath);
                    }
                })
                .compose(new SchedulerTransformer())
                .subscribe(new Observer<File>() {

                    // The Disposable is not kept, so a load cannot be cancelled. The listener
                    // stays referenced until the stream ends.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File file) {
                        onFileReady(file);
                    }

                    public void onFileReady(File file) {
                        listener.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e, url, retryCount);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 前期准备，处理目标文件路径
     *
     * @param path 目标文件路径
     * @return 原路径
     */
    private static String prepareFile(String path) throws Exception {

        EffectFileUtils.ensureDir(path);
        EffectFileUtils.clearFile(path);
        return path;
    }


    /**
     * 通过网络请求获取文件并写入指定路径
     *
     * @param targetPath 目标文件路径
     * @return 写入后的文件
     */
    private static ObservableSource<File> downloadFile(String url, String targetPath) throws Exception {

        // Fetches the file at url over the network and writes it to targetPath.
        return HttpClient.getInstance().fetchFile(url, new File(targetPath));
    }
}
