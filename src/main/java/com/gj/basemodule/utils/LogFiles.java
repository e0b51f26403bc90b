/*
 * Thin helpers: copy and delete pass straight to FileUtils, while size walks a folder tree
 * recursively and adds up the file lengths.
 */
package com.gj.basemodule.utils;

import java.io.File;

import tv.zenlemex.core.util.FileUtils;

/**
 * File steps of {@link LogUploader}: copying a log, deleting a log or a log folder, and a folder's
 * total size.
 */
final class LogFiles {
    private LogFiles() {
    }

    static boolean copy(File src, File dest) {
        return FileUtils.copyFile(src, dest, true);
    }

    static boolean delete(File file) {
        return FileUtils.delete(file);
    }

    /** The bytes of the file, or of every file under the folder. */
    static long size(File file) {
        // listFiles gives null for a plain file or an unlistable folder, which ends the recursion
        // with that entry's own length; an empty folder gives an empty array and so 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
