/*
 * Fluent entry point: with, then optionally cacheStrategy and config, then load. load answers null
 * for an empty URL. It reuses a zip already cached under a hash of the URL; otherwise it downloads
 * the zip through the config. Either way the path then goes to an EffectLoadTask.
 */
package com.gj.effect;

import android.content.Context;

import com.gj.effect.util.EffectFileUtils;
import com.gj.soload.CacheStrategy;
import com.gj.soload.DownloadCallback;
import com.gj.soload.EffectConfigBuilder;

import java.io.File;

import tv.zenlemex.core.util.FileNameUtils;

/**
 * 加载特效：特效 zip 按 url 缓存在 effect 目录下，没有缓存时经 {@link EffectConfigBuilder} 下载，
 * 然后由 {@link EffectLoadTask} 在后台解压、解析为 {@link EffectComposition}，结果在主线程交给监听（失败为 null）
 */
public class EffectLoader {

    private final Context context;
    private CacheStrategy cacheStrategy;
    private EffectConfigBuilder config;

    private EffectLoader(Context context) {
        // The application context is kept, so a loader that outlives an activity does not hold on
        // to that activity.
        this.context = context.getApplicationContext();
    }

    public static EffectLoader with(Context context) {
        return new EffectLoader(context);
    }

    public EffectLoader cacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public EffectLoader config(EffectConfigBuilder config) {
        this.config = config;
        return this;
    }

    /**
     * @param url    特效 zip 的地址
     * @param folder 特效目录下使用的子目录，为 null 时用特效目录本身
     */
    public void load(String url, final String folder, final EffectLoadListener listener) {
        if (url == null || url.isEmpty()) {
            listener.onLoadComplete(null);
            return;
        }
        // The file name is a hash of the URL plus .zip, so the same URL always maps to the same
        // file in the effect cache folder.
        File zip = new File(EffectFileUtils.getCacheDir(context, "effect"), FileNameUtils.hash(url) + ".zip");
        if (zip.exists()) {
            parse(zip.getAbsolutePath(), folder, listener);
            return;
        }
        // Without a config nothing can be downloaded, so the listener gets null at once.
        if (config == null) {
            listener.onLoadComplete(null);
            return;
        }
        config.download(url, zip.getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onProgress(long current, long max) {
            }

            @Override
            public void onSuccess(String target) {
                parse(target, folder, listener);
            }

            @Override
            public void onFailure(Throwable e, String url, int retryCount) {
                // The failed target is removed, so the exists check above does not treat a partial
                // file as cached on the next load.
                EffectFileUtils.clearFile(zip.getAbsolutePath());
                listener.onLoadComplete(null);
            }
        }, 0);
    }

    private void parse(String path, String folder, EffectLoadListener listener) {
        new EffectLoadTask(context, listener, folder, cacheStrategy).execute(path);
    }
}
