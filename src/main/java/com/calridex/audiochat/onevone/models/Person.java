/*
 * Holds a user's profile as Gson maps it from JSON, with each field bound to the key in its
 * @SerializedName. Most values, including counts, levels and flags such as vip, verified and
 * isBan, arrive as strings, so callers must parse them and handle null when a key is absent. Only
 * isAttention, messageCardAvailable, isUserV and isPlaying are real booleans. The nested
 * Contributor type holds the uid, nickname and avatar of each entry in userCostRanks. isFemale is
 * the only logic in the class.
 */
package com.calridex.audiochat.onevone.models;

import android.text.TextUtils;

import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.Tag;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Person {

    @SerializedName("id")
    public String id;

    @SerializedName("rid")
    public String rid;

    @SerializedName("uid")
    public String uid;

    /**
     * The JSON key fuid is stored under the name beautyId.
     */
    @SerializedName("fuid")
    public String beautyId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("sex")
    public String sex;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("level")
    public String level;

    @SerializedName("vip")
    public String vip;

    @SerializedName("verified")
    public String verified;

    @SerializedName("distance")
    public String distance;

    @SerializedName("city")
    public String city;

    @SerializedName("interest")
    public List<Tag> interest;

    @SerializedName("character")
    public List<Tag> character;

    @SerializedName("signature")
    public String signature;

    @SerializedName("medals")
    public List<String> medals;

    /**
     * Boolean fields stay false when their key is missing from the JSON.
     */
    @SerializedName("isAttention")
    public boolean isAttention;

    @SerializedName("flowerNumber")
    public String flowerNumber;

    @SerializedName("fansNum")
    public String fansNum;

    @SerializedName("attentionNum")
    public String attentionNum;

    @SerializedName("type")
    public String type;

    @SerializedName("partner")
    public String partner;

    @SerializedName("moderatorLevel")
    public String moderatorLevel;//主持信息

    @SerializedName("moderatorLevelCoin")
    public String moderatorLevelCoin;//主持信息

    @SerializedName("moderatorNextLevelNeedCoin")
    public String moderatorNextLevelNeedCoin;//主持信息

    @SerializedName("moderatorLevelName")
    public String moderatorLevelName;//主持信息

    @SerializedName("headPicFrame")
    public String headPicFrame;//头像框

    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;

    @SerializedName("isUserV")
    public boolean isUserV;


    @SerializedName("verifyInfo")
    public String verifyInfo;

    @SerializedName("fansMedal")
    public String fansMedal;//粉丝勋章

    @SerializedName("familyMedal")
    public String familyMedal; //家族勋章

    /**
     * Holds one Contributor per ranked entry, and is null when the key is missing.
     */
    @SerializedName("userCostRanks")
    public List<Contributor> userCostRanks;

    @SerializedName("gallery")
    public List<AlbumBean> gallery;


    @SerializedName("guardNum")
    public String guardNum;

    @SerializedName("guardTypes")
    public List<String> guardTypes;

    @SerializedName("gifMedal")
    public MedalConfigBean gifMedal;

    @SerializedName("isBan")
    public String isBan;

    @SerializedName("isPlaying")
    public boolean isPlaying;

    /**
     * Compares sex with the string "2". TextUtils.equals returns false instead of throwing when
     * sex is null, so a missing value counts as not female.
     */
    public boolean isFemale() {
        return TextUtils.equals(sex, "2");
    }

    /**
     * The class is static, so Gson can create it without an enclosing Person instance.
     */
    public static class Contributor {

        @SerializedName("uid")
        public String uid;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("headPic")
        public String headPic;
    }
}
