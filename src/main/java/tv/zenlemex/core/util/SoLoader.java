/*
 * Loads every library already in the "so" download folder and then emits that folder. Because the
 * work sits in fromCallable, nothing runs until someone subscribes, and each subscription loads
 * the libraries again.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 加载 {@link SoLibUtils} 已下载的 so 库，发出所在目录；还没有下载好时以错误结束
 */
public class SoLoader {

    public static Observable<File> loadSo(Context context) {
        return Observable.fromCallable(() -> {
            File dir = DownloadUtils.getDownloadDir(context, SoLibUtils.SO_DIR);
            // listFiles returns null when the folder is missing. Files are loaded in the order it
            // returns them, which is not sorted.
            File[] libs = dir.listFiles((d, name) -> name.endsWith(".so"));
            if (libs == null || libs.length == 0) {
                // The exception reaches subscribers as onError, which is how callers learn that
                // nothing has been downloaded yet.
                throw new FileNotFoundException("no so in " + dir);
            }
            for (File lib : libs) {
                SoLibUtils.load(lib);
            }
            return dir;
        });
    }
}
