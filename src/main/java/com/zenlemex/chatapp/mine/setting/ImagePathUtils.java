/*
 * Two static helpers that share no state.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Paths of picked images for ImageCompressor: the file behind a Uri, and the images that are kept
 * as they are (GIFs, which a JPEG re-encode would flatten).
 */
public class ImagePathUtils {

    public static String getPath(Context context, Uri uri) {
        // A non-content Uri, such as a file Uri, is read directly from its path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Takes the DATA column of the first row; a null cursor or no row gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static boolean isExcluded(String path) {
        // The extension check ignores case, so "A.GIF" counts; a null path is never excluded.
        return path != null && path.toLowerCase().endsWith(".gif");
    }
}
