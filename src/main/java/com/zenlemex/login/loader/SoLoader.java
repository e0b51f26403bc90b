/*
 * Downloads a native library through SoDownloader and tells an effect listener when it is ready.
 * The tri-state loaded flag lets load tell a finished load, a running one and none apart. A failed
 * download resets the flag so a later call tries again.
 */
package com.zenlemex.login.loader;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.soload.CacheStrategy;

import io.reactivex.functions.Consumer;

import java.io.File;

import tv.zenlemex.core.util.SoDownloader;
import tv.zenlemex.core.util.ToastUtils;

public class SoLoader implements CacheStrategy {

    private static final SoLoader INSTANCE = new SoLoader();
    /**
     * null means not started or last attempt failed, false means downloading, true means done.
     */
    private Boolean loaded;

    public static SoLoader getInstance() {
        return INSTANCE;
    }

    private SoLoader() {

    }

    /**
     * @return 是否有加载操作
     */
    @Override
    public boolean load(final EffectComposition config, final EffectLoadListener listener) {
        if (loaded != null && loaded) {
            // Already loaded: returns false and does not call the listener.
            return false;
        }
        if (loaded != null && !loaded) {
            // A download is already running: returns true without starting another or keeping this
            // listener, so only the first caller's listener is notified.
            return true;
        }

        loaded = false;
        SoDownloader
                .download(ToastUtils.getContext())
                .doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        onSoDownloaded(listener, config, file);
                    }
                })
                .subscribe(new DefaultObserver<File>() {
                    @Override
                    public void onError(Throwable t) {
                        // Reset to null so the next load starts a fresh download; the listener
                        // receives null instead of config.
                        loaded = null;
                        if (listener != null) {
                            listener.onLoadComplete(null);
                        }
                    }
                });
        return true;
    }

    private void onSoDownloaded(EffectLoadListener listener, EffectComposition config, File file) throws Exception {
        loaded = true;
        Logger.e("so 已加载完成");
        if (listener != null) {
            listener.onLoadComplete(config);
        }
    }
}
