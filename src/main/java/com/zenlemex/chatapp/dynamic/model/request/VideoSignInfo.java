/*
 * Plain holder whose public fields are filled from the JSON keys named in SerializedName.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the video-sign request: the upload signature and the ids the publish request sends
 * back (uploadId for a moment, sessionId for the dating video).
 */
public class VideoSignInfo {
    @SerializedName("signature")
    public String signature;
    @SerializedName("uploadId")
    public String uploadId;
    @SerializedName("sessionId")
    public String sessionId;

    @NonNull
    @Override
    public String toString() {
        // Prints only uploadId and sessionId, leaving out the signature.
        return "VideoSignInfo{uploadId=" + uploadId + ", sessionId=" + sessionId + "}";
    }
}
