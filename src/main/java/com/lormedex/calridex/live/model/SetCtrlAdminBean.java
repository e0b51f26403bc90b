/*
 * Gson target for a room control-admin assignment: room id, socialType (1 or 2 per its comment)
 * and the user's nickname, id, level and head picture. UnSetCtrlAdminBean extends it unchanged so
 * that revocation arrives as a distinct type.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class SetCtrlAdminBean {
    //房间id
    @SerializedName("rid")
    public String rid;
    //1 连麦 2控房
    @SerializedName("socialType")
    public int socialType;
    //昵称
    @SerializedName("nickname")
    public String nickname;
    //用户id
    @SerializedName("uid")
    public String uid;
    //用户等级
    @SerializedName("level")
    public int level;
    @SerializedName("headPic")
    public String headPic;

    /**
     * Prints every field for logging. A null string shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "SetCtrlAdminBean{" +
                "rid='" + rid + '\'' +
                ", socialType=" + socialType +
                ", nickname='" + nickname + '\'' +
                ", uid='" + uid + '\'' +
                ", level=" + level +
                ", headPic='" + headPic + '\'' +
                '}';
    }
}
