/*
 * Resource descriptor carrying a download URL and MD5, filled by Gson from the keys url and md5.
 * Both getters turn a missing value into an empty string, so callers never get null, and every
 * instance reports the fixed directory "sense".
 */
package com.gj.basemodule.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.resource.ResourceInfo;

public final class SenseModel implements ResourceInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("md5")
    private String md5;

    @Override
    @NonNull
    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    @Override
    @NonNull
    public String getMd5() {
        if (md5 == null) {
            return "";
        }
        return md5;
    }

    public void setMd5(@NonNull String md5) {
        this.md5 = md5;
    }

    @NonNull
    @Override
    public String getDir() {
        return "sense";
    }
}
