/*
 * Returns the absolute path of a cached copy of a raw resource. The cache is keyed by file name
 * alone, so two raw ids must never share a fileName.
 */
package com.lormedex.calridex.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Sound files the call screens play: a raw resource is copied once into the cache dir under the
 * given name, and the players load it from there.
 */
public class Utils2 {

    public static String getAssetFile(int rawId, String fileName) {
        Context context = ToastUtils.getContext();
        File file = new File(context.getCacheDir(), fileName);
        // A zero-length file counts as missing and is written again.
        if (!file.exists() || file.length() == 0) {
            try (InputStream in = context.getResources().openRawResource(rawId);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Removes a partial copy so the next call retries. The path is still returned even
                // though no file is there.
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }
}
