/*
 * Gson target for a user's login or enter-room event: identity, role type, levels, medals, mount
 * animation assets, guard status and the room's online count.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class OnLoginBean{
    @SerializedName("uid")
    public String uId;
    public String cid;
    @SerializedName("nickname")
    public String nickName;
    public String sex;
    public String headPic;
    public int type;//10主播20:设为zmoder,21:设为moder,更新标识,22:游客23:游客24用户25:用户26poder
    public int level;
    public int moderatorLevel;
    public String familyMedal;
    public String fansMedal;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public String[] medals;
    public boolean isNew;
    /**
     * The online count arrives under the short key "oln".
     */
    @SerializedName("oln")
    public int onlineNumber;
    public int guardTimeType;
    public String guardType;
    public boolean isGuard;
    /**
     * Stays false when the JSON lacks the key, because Gson builds the object through the implicit
     * no-arg constructor.
     */
    public boolean useSkottie = false;
    @SerializedName("followNick")
    public String followNickName;
    /**
     * lowKeyEnter is a String, not a boolean, so callers must compare its text rather than test it
     * as a flag.
     */
    @SerializedName("lowkeyEnter")
    public String lowKeyEnter;
    public String followUid;
}
