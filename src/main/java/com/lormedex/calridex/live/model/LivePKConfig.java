/*
 * Holds a PK round's settings and running state as a Gson-mapped object with public fields and no
 * logic.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class LivePKConfig {
    @SerializedName("userSeat")
    public UserSeat userSeat;
    public String pkId;
    public String headPic;
    public String otherNickname;
    public String otherRid;
    public String otherPic;
    public Boolean isPk;
    public String playUrl;
    /**
     * The boxed Integer and Boolean fields stay null when the JSON lacks them, unlike int fields
     * such as pkTime, which default to zero.
     */
    public Integer currentCountDown;
    public Integer currentPkTime;
    public Integer currentPunishTime;
    public String topic;
    public String videoPlayFlv;
    public int countDownTime;
    public int pkTime;
    public int punishTime;
    public String winner;
    public String punish;
    public PKLoserPunish loserPunish;
    public OnPKGift currentScore;
    public int pkDealTime;
    public int pkType;
    public String startMsg;
    public int clearCount;
    public String winnerMsg;
    @SerializedName("weapon")
    public TeamPKWeapon weapon;
}
