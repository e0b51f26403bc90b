/*
 * Holds the intimacy data shown when intimacy between the user and a chat partner changes, filled
 * by Gson from the server keys. Besides the intimacy value, next level value, level and level
 * name, it carries a system hint with text and a recharge link, VIP and membership values, the
 * partner's profile and moment, a mutual-follow flag, an anti-scam link and a card intimacy value.
 */
package com.gj.rong.model;

import com.gj.rong.message.CustomDynamicExtra;
import com.google.gson.annotations.SerializedName;

/**
 * 亲密度类，用于展示亲密度变化
 */
public class IntimacyInfo {
    public static final int MAX_COUNT = 1000;
    public static final int TIMEOUT_SECONDS = 60;

    @SerializedName("systemId")
    public int systemId; /*0、无系统消息; 1、消息剩余少；2、充值提示*/
    @SerializedName("txt")
    public String text;
    @SerializedName("rechargeUrl")
    public String rechargeUrl;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId; /*0、非会员 1、会员*/

    @SerializedName("intimacy")
    public int intimacy;  // 实际值，不需要+1000
    @SerializedName("nextIntimacy")
    public int nextIntimacy;    // 下一等级值，不需要+1000
    @SerializedName("toUserInfo")
    public UserProfile toUserInfo;  // 我的女友数据
    @SerializedName("toMomentInfo")
    public CustomDynamicExtra toMomentInfo; // 我的女友动态，参考我的异性动态cell数据类型
    /**
     * Gson binds the key isAttentionTogether to this field by the annotation, so renaming the
     * field does not change the wire name.
     */
    @SerializedName("isAttentionTogether")
    public boolean attentionTogether;   // 是否互相关注
    @SerializedName("intimacyLevel")
    public int intimacyLevel;   //我的亲密等级
    @SerializedName("levelName")
    public String levelName;    //我的亲密度等级名

    /**
     * The JSON key isMfUser maps to the field mfUser; the annotation, not the field name, decides
     * the key.
     */
    @SerializedName("isMfUser")
    public boolean mfUser;
    @SerializedName("avoidCheatUrl")
    public String avoidCheatUrl;    //避免被骗链接
    @SerializedName("cardIntimacy")
    public int cardIntimacy;    // 实际值，需要+1000
}
