/*
 * Gson model of another user's profile: identity, follow state, location, media links, voice and
 * video authentication and pricing, medals, tags, gallery and base info lists, VIP and moderator
 * levels, and a top contributor list built from the nested Contributor type. Many numeric-looking
 * values, such as fan counts, level and prices, arrive as strings. The raw online status is
 * private and is read only through isOnline.
 */
package com.zenlemex.chatapp.friends.model;

import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OtherUserBean {
    @SerializedName("id")
    public String id;
    /**
     * The Java field beautyId maps to the JSON key fuid, so lookups by name must use fuid in the
     * payload.
     */
    @SerializedName("fuid")
    public String beautyId;
    @SerializedName("rid")
    public String rid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("focus")
    public boolean focus;
    @SerializedName("sex")
    public String sex;
    @SerializedName("distance")
    public String distance;
    @SerializedName("status")
    public int status;
    @SerializedName("isPlaying")
    public boolean isPlaying;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("headPicFrame")
    public String headPicFrame;
    @SerializedName("dvUrl")
    public String dvUrl;
    @SerializedName("type")
    public String type;
    @SerializedName("audioLength")
    public int audioLength;
    @SerializedName("fansNum")
    public String fansNum;
    @SerializedName("attentionNum")
    public String attentionNum;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("isManualGreet")
    public boolean isManualGreet;
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;
    @SerializedName("signature")
    public String signature;
    @SerializedName("flowerNumber")
    public String flowerNumber;
    @SerializedName("guardNum")
    public String guardNum;
    /**
     * List fields such as this one stay null when the key is absent from the payload, so callers
     * have to check them before iterating.
     */
    @SerializedName("guardTypes")
    public List<String> guardTypes;
    @SerializedName("gallery")
    public ArrayList<AlbumBean> gallery;
    @SerializedName("baseInfo")
    public ArrayList<BaseInfoModel> baseInfo;
    @SerializedName("city")
    public String city;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("fansMedal")
    public String fansMedal;
    @SerializedName("verified")
    public String verified;
    @SerializedName("medals")
    public List<String> medals;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("voiceAuth")
    public String voiceAuth;
    @SerializedName("voicePrice")
    public String voicePrice;
    @SerializedName("videoAuth")
    public String videoAuth;
    @SerializedName("videoPrice")
    public String videoPrice;
    /**
     * Because the class has a default constructor, Gson runs these initializers, so a response
     * without videoBean or voiceBean leaves the value "0" rather than null.
     */
    @SerializedName("videoBean")
    public String videoBean = "0";
    @SerializedName("voiceBean")
    public String voiceBean = "0";

    @SerializedName("audioUrl")
    public String audioUrl;

    /**
     * Primitive int fields such as systemId, vipLevel and isTPAuth read as 0 when their key is
     * missing.
     */
    @SerializedName("systemId")
    public int systemId;

    @SerializedName("partner")
    public String partner;

    @SerializedName("character")
    public List<Tag> character;

    @SerializedName("interest")
    public List<Tag> interest;

    /**
     * Parsed as a nested MedalConfigBean object, not as a string like the other medal fields.
     */
    @SerializedName("gifMedal")
    public MedalConfigBean gifMedal;

    @SerializedName("vip")
    public String vip;

    @SerializedName("verifyInfo")
    public String verifyInfo;

    @SerializedName("vipLevel")
    public int vipLevel;
    /**
     * Private, so the raw code can only be read through isOnline.
     */
    @SerializedName("onlineStatus")
    private int onlineStatus;

    @SerializedName("isBan")
    public String isBan;
    /**
     * Defaults to "0" in the same way as the bean prices when the key is absent.
     */
    @SerializedName("toVersion")
    public String toVersion="0";
    /**
     * Each element is parsed into the nested Contributor type.
     */
    @SerializedName("userCostRanks")
    public List<Contributor> userCostRanks;

    @SerializedName("isUserV")
    public boolean isUserV;
    @SerializedName("level")
    public String level;

    @SerializedName("moderatorLevel")
    public String moderatorLevel;
    @SerializedName("moderatorNextLevelNeedCoin")
    public String moderatorNextLevelNeedCoin;
    @SerializedName("moderatorLevelName")
    public String moderatorLevelName;
    @SerializedName("moderatorLevelCoin")
    public String moderatorLevelCoin;
    @SerializedName("isModerator")
    public boolean isModerator;

    @SerializedName("isTPAuth")
    public int isTPAuth;
    /**
     * One entry of userCostRanks holding a uid, a headPic and a nickname.
     */
    public static class Contributor {
        @SerializedName("uid")
        public String uid;
        @SerializedName("headPic")
        public String headPic;
        @SerializedName("nickname")
        public String nickname;
    }

    /**
     * True only for the value 1; a missing key leaves 0, and any other code also counts as
     * offline.
     */
    public boolean isOnline() {
        return onlineStatus == 1;
    }
}
