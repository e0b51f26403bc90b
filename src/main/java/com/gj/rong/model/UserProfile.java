/*
 * Holds another user's profile as the server returns it: uid, nickname, avatar, age and sex,
 * visibility and online status, voice, video and message prices, auth values, billing values, and
 * job, height, weight, location and version. Gson binds each field to its listed key.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("age")
    public int age;
    @SerializedName("sex")
    public String sex;

    @SerializedName("visible")
    public boolean visible; //调用接口的用户，对于当前这个用户，是否设置关闭了自己的展示，默认展示
    @SerializedName("status")
    public int status;  // 在线状态(1 playing 2 free 3 busy 4 offline)

    @SerializedName("voicePrice")
    public String voicePrice;   // 语音价格
    @SerializedName("videoPrice")
    public String videoPrice;   // 视频价格
    @SerializedName("messagePrice")
    public String messagePrice; // 消息价格

    @SerializedName("tpAuth")
    public boolean tpAuth;

    @SerializedName("voiceAuth")
    public String voiceAuth;

    @SerializedName("videoAuth")
    public String videoAuth;

    /**
     * Starts as "0". Gson builds the object through the implicit no-arg constructor, so a response
     * without voiceBean or videoBean keeps "0", while an explicit JSON null replaces it with null.
     */
    @SerializedName("voiceBean")
    public String voiceBean = "0";  // 语音计费龙豆
    @SerializedName("videoBean")
    public String videoBean = "0";  // 视频计费龙豆

    @SerializedName("job")
    public String job;    // 工作
    @SerializedName("height")
    public String height; // 身高
    @SerializedName("weight")
    public String weight; // 体重
    @SerializedName("location")
    public String location;    // 坐标

    @SerializedName("version")
    public String version;     // 版本号
}
