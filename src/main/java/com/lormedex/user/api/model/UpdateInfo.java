/*
 * Gson fills these public fields from the response's keys of the same names. versionCode is boxed,
 * so a missing key leaves it null rather than zero.
 */
package com.lormedex.user.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Latest Android version offered by the server (appLatestVersionAndroid).
 */
public class UpdateInfo {

    @SerializedName("versionCode")
    public Integer versionCode;

    @SerializedName("lastVersion")
    public String lastVersion;

    @SerializedName("url")
    public String url;

    @SerializedName("fixLog")
    public String fixLog;

    /** 1 = forced update */
    @SerializedName("fp")
    public String fp;
}
