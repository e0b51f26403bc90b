package com.lormedex.calridex.live.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSendGifBean {

    public static final int ACTIVITY_TYPE_STAGE = 4;//时光轴

    public String fromUid;//发送者uid
    public String and;//送礼物者唯一标识
    public String uid;//主播uid
    @SerializedName("fromNickname")
    public String fromNickName;
    public String nickName;//主播名称
    public List<PairInfo> pairInfos;//全服惊喜公告  list
    public int level;//被赠送者
    public String fromHeadPic;//头像
    public int fromModeratorLevel;
    public int fromLevel;
    public String locGift; //1:不是本地礼物,0:是
    public String fromGuardType;
    public boolean fromIsGuard;
    public String headPic;//获取者头像
    public String fansMedal;//勋章
    public String familyMedal;//家族勋章
    public String[] fromMedals;
    public String msgId;
    public int levelUpType;
    public String activityId;//活动id
    public int activityType; ////1:礼物连送,2:默认值,3:RUI盒,4:守护骑嫰,6:私聊,7:七夕活动类型,8:分手类型
    public int num;  //赠送个数,batch 1:数量增加
    public int animationTimes;//礼物播放次数
    public String cost;
    public int comboNum; //连送ID
    public String pkgItemsetId;//防重复礼物Id
    public String time;//防重复礼物时间戳

    public String comboGiftNum;//已经送的礼物数量。赠送类型是礼物时。送多少个。连击了此数字

    public String giftPic; //礼物图片前缀

    public String mvpHeadPic;
    public String mvpNickname;

    public String bonusButtonEnabled;//1：显示背包抽赠小图标 0：否

    public int hitbangTicketNum; //1:收到hitbangTicketNum减一,2:收到加一
    public String androidEffect1;//一直是空
    public OnSendGifBonusBean giftBonus;//背包抽赠信息。
    public boolean combo;// true   :   不 播 放礼物, 但使 用 数字筒, false    :   播放完整礼物效果
    public boolean batch; //false: 赠送new Animation, true  : 赠送,          不需要new Animation
    public boolean isNew;//是否用新的方式添加礼物js, true  :  用新方式，false

    public String androidSvgaEffect;
    public boolean useSkottie = false;//是否使用skottie库播放礼物,不区分动态非动态，全部交由skottie处理,其他解决全屏和小窗的播放控制优先级问题

    public String leftCoin; //收金币1 收金币才有这个

    public int stBoCurNum;  //已收时光轴数量
    public int stBoCurTarNum;  //最高时光轴数量


    @SerializedName("ptype")
    public int pType;
    @SerializedName("pname")
    public String pName;
    @SerializedName("pid")
    public String pId;

    /////PK的时候用Sub
    public boolean isPKMvp;//是否为PK的MVP
    public int criticalNum;
    public int criticalComboTime; //连送时长，毫秒
    public boolean criticalAnimate;

    //对战pk相关
    public int activityTotalGiftNum;
    public boolean isWelfareBox = false;

    /**
     * 季度礼物榜新需求 开屏礼物展示
     */
    public boolean isSocialResultAnim = false;


    /**
     * Two beans are equal only when this bean's levelUpType is nonzero, uid matches and
     * levelUpType matches. For a bean with levelUpType 0, equals is false even against itself.
     * Lookups in a list such as contains or remove can only match level-up messages.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof OnSendGifBean) {
            if (levelUpType != 0) {
                OnSendGifBean bean;
                bean = (OnSendGifBean) obj;
                // The uid of this bean must be non-null, or this throws NullPointerException.
                // hashCode is not overridden, so these beans do not work as keys in a hash set or
                // map.
                return uid.equals(bean.uid) && levelUpType == bean.levelUpType;
            }
        }
        return false;
    }


    /**
     * Only locGift and isWelfareBox are printed, so other fields do not appear in logs.
     */
    @Override
    public String toString() {
        return "OnSendGifBean{" +
                "locGift='" + locGift + '\'' +
                ", isWelfareBox=" + isWelfareBox +
                '}';
    }
}
