/*
 * Immutable holder of one flag, set at construction, that tells receivers whether the upload
 * succeeded.
 */
package com.lormedex.calridex.live;

/**
 * Posted when a video upload ends; the live room counts the room's uploaded videos by it.
 */
public class UploadResult {
    private final boolean uploadSuccess;

    public UploadResult(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public boolean getUploadSuccess() {
        return uploadSuccess;
    }
}
