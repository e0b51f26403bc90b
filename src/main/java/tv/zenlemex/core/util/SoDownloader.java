/*
 * Only forwards to SoLoader.loadSo. It starts no download, so the libraries must already be saved.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import io.reactivex.Observable;

import java.io.File;

/**
 * 取得已下载的 so 库并加载，同 {@link SoLoader#loadSo(Context)}
 */
public class SoDownloader {

    public static Observable<File> download(Context context) {
        return SoLoader.loadSo(context);
    }
}
