/*
 * Single process-wide instance that loads the native libraries, with at most one load running at a
 * time. It tracks progress in a three-state flag and tells the listener when loading finishes or
 * fails. getInstance and create return the same object.
 */
package com.gj.soload;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;

import java.io.File;

import tv.zenlemex.core.util.SoLoader;
import tv.zenlemex.core.util.ToastUtils;

public class CacheStrategyFactory implements CacheStrategy {

    private static final CacheStrategyFactory instance = new CacheStrategyFactory();
    private Boolean loaded;// null 未加载，false 加载中，true so已经加载完毕

    private CacheStrategyFactory() {
    }

    public static CacheStrategyFactory getInstance() {
        return instance;
    }

    public static CacheStrategyFactory create() {
        return instance;
    }


    @Override
    public boolean load(EffectComposition composition, EffectLoadListener listener) {
        // Returns false when the libraries are already loaded and true while a load is running,
        // and in both cases the listener is not called. Example: the first call starts loading and
        // returns true, a second call before completion also returns true, and a call after
        // success returns false.
        if (loaded != null && loaded) {
            return false;
        }
        if (loaded != null && !loaded) {
            return true;
        }

        loaded = false;
        SoLoader.loadSo(ToastUtils.getContext())
                .doOnNext(file -> onSoLoaded(listener, composition, file))
                .subscribe(new DefaultObserver<File>() {
                    @Override
                    public void onError(Throwable e) {
                        // Resetting to null lets the next load call try again; the listener gets a
                        // null composition to signal failure.
                        loaded = null;
                        if (listener != null) {
                            listener.onLoadComplete(null);
                        }
                    }
                });

        return true;
    }

    private void onSoLoaded(final EffectLoadListener listener, final EffectComposition comp, final File file) throws Exception {
        loaded = true;
        Logger.i("so 已加载完成");
        if (listener != null) {
            listener.onLoadComplete(comp);
        }
    }
}
