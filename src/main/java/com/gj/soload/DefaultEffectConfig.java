/*
 * Downloads a file to a given path with the shared HTTP client and reports the outcome to a
 * DownloadCallback. The target is deleted and recreated first, then the request runs under
 * SchedulerTransformer. The saved file's absolute path, or any error from these steps, goes to the
 * callback.
 */
package com.gj.soload;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import com.gj.effect.util.FileUtils;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.rx.SchedulerTransformer;

import java.io.File;

public class DefaultEffectConfig implements EffectConfigBuilder {

    @Override
    public void download(final String url, final String filePath, final DownloadCallback callback, final int retryCount) {
        Observable.just(filePath)
                .map(s -> prepareFile(s))
                .flatMap(s -> requestDownload(url, s))
                .compose(new SchedulerTransformer<>())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onNext(File file) {
                        saveDownloadedFile(file);
                    }

                    public void saveDownloadedFile(File file) {
                        callback.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The retry count is passed back unchanged; whether to retry is left to
                        // the callback.
                        callback.onFailure(e, url, retryCount);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Deletes any old file at the path and creates it again, so the download starts from an empty
     * file. An exception here skips the request and goes to onError.
     */
    private static String prepareFile(final String file) throws Exception {
        FileUtils.deleteQuietly(file);
        FileUtils.ensureFile(file);
        return file;
    }

    private static ObservableSource<File> requestDownload(final String url, final String file) throws Exception {
        return HttpClient.getInstance().download(url, new File(file));
    }
}
