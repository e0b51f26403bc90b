/*
 * Collects optional profile fields for one update. Text and number fields go under their
 * @SerializedName keys, while the File fields carry @Upload part names instead. gender, sex and
 * type are boxed Integers, so each can stay null rather than defaulting to zero.
 */
package com.lormedex.user.api.request;

import java.io.File;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Profile update, sent as a multipart upload; fields left null are not sent.
 */
public class ModifyUserInfoRequest extends BaseRequest {

    @SerializedName("productName")
    public String productName;

    @SerializedName("gender")
    public Integer gender;

    @SerializedName("nickName")
    public String nickName;

    /**
     * nickName and nickname are separate keys, as are sign and signature, and gender and sex.
     * Setting one field leaves its partner null.
     */
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("sign")
    public String sign;

    @SerializedName("signature")
    public String signature;

    @SerializedName("sex")
    public Integer sex;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("area")
    public String area;

    @SerializedName("intro")
    public String intro;

    @Upload("headPortrait")
    public File headPortrait;

    @Upload("headPic")
    public File headPic;

    @Upload("avatar")
    public File avatar;

    @SerializedName("publicFlag")
    public String publicFlag;

    @SerializedName("source")
    public String source;

    @SerializedName("type")
    public Integer type;

    @SerializedName("key")
    public String key;

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;

    @Upload("file")
    public File file;
}
