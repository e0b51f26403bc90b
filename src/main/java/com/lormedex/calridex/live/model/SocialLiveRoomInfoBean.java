/*
 * Social live room info filled by Gson: message-server addresses, playback URLs, status codes,
 * seat, admin and crown data. Its two methods choose the message domain and store the choice in
 * the SharedPreferences file "SocialLiveRoomInfoBean" under key "domain". That stored choice is
 * shared by all instances and survives restarts. getTargetDomain keeps the stored domain while
 * msgIps still lists it, and otherwise falls back. resetTargetDomain switches the stored value to
 * a different entry.
 */
package com.lormedex.calridex.live.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.live.model.http.CrownConfig;
import com.lormedex.calridex.live.model.http.LiveFace;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 : 使用WebSocket 情况下 需要统一对平台变量管理
 **/
public class SocialLiveRoomInfoBean {
    /**
     * 是否正在直播
     */
    public static final int PLAYING = 1;
    /**
     * Mutable static shared by every instance; Gson never sets it because it is static.
     */
    public static boolean SOCIAL_FIRST_PING = true;

    @SerializedName("id")
    public String id;
    //弹幕聊天
    @SerializedName("msgIp")
    public String msgIp;
    @SerializedName("msgIps")
    public List<String> msgIps;
    @SerializedName("flowerIp")
    public String flowerIp;

    @SerializedName("msgPort")
    public int msgPort;
    @SerializedName("flowerPort")
    public int flowerPort;

    /**
     * showOlU : 显示在线用户;
     */
    @SerializedName("showOlU")
    public boolean showOlU;
    @SerializedName("roomNotice")
    public String roomNotice;

    @SerializedName("pullPre")
    public String pullPre;
    //新的视频播放地址 暂时观察端使用
    @SerializedName("videoPlayUrl")
    public String videoPlayUrl;
    //观看Flv地址
    @SerializedName("videoPlayFlv")
    public String videoPlayFlv;

    // 0: 该主播无可用配置(见下方{@see level}), 1: 表示当前口令已过期，请输入新的密码或取消,如果用户选择xxx(对应json中{@see tag}) -1: 表示播放结束 - 离开房间
    @SerializedName("isPlaying")
    public int isPlaying;

    //房间等级(等级管理统一)
    @SerializedName("level")
    public int level;

    @SerializedName("tag")
    public String tag;

    @SerializedName("onlineNum")
    public int onlineNum;

    /**
     * The server sends this count as a string under "oln", separate from the int onlineNum.
     */
    @SerializedName("oln")
    public String oln;

    @SerializedName("isAttention")
    public boolean isAttention;

    @SerializedName("streamId")
    public String streamId;

    @SerializedName("onlineUserList")
    public ArrayList<OnlineUserBean> onlineUserList;

    /**
     * 直播间状态（ 0 等待中 1播放中  -1播放结束）
     */
    @SerializedName("roomLiveProgress")
    public int roomLiveProgress;

    @SerializedName("selectOption")
    public List<Integer> selectOption;//第二版增加信息

    @SerializedName("playedTime")
    public int playedTime;

    /**
     * 房间的连麦类型
     */
    @SerializedName("socialType")
    public int socialType;

    /**
     * 连麦时长（单位：秒）
     */
    @SerializedName("socialDuration")
    public int socialDuration;

    /**
     * 当前用户允许连麦申请的最大人数
     */
    @SerializedName("applyConnectNum")
    public int applyConnectNum;
    //是否是申请上麦的人
    @SerializedName("isApplicant")
    public boolean isApplicant;
    @SerializedName("applyUserHeadPic")
    public String applyUserHeadPic;

    @SerializedName("faces")
    public List<LiveFace> faces;
    //0游客  1守护  2家族  3弊友
    @SerializedName("userType")
    public int userType;

    @SerializedName("moderatorHost")
    public ModeratorHostBean moderatorHost;

    @SerializedName("locPos")
    public List<Integer> locPos;

    //是否为PK
    @SerializedName("isPk")
    public boolean isPK;

    //是否为连麦的管理员
    @SerializedName("isControlAdmin")
    public boolean isControlAdmin;

    /**
     * 40游戏霸屏
     */
    @SerializedName("bossPos")
    public Boolean bossPos;

    @SerializedName("crownConfig")
    public List<CrownConfig> crownConfig;

    /**
     * 获取最优的消息发送通道
     */
    public String getTargetDomain() {
        SharedPreferences sp = CalridexApp.applicationContext
                .getSharedPreferences("SocialLiveRoomInfoBean", Context.MODE_PRIVATE);

        // Returns "" when nothing has been stored yet.
        String domain = sp.getString("domain", "");
        // Reuses the stored domain only while the current msgIps list still contains it. For
        // example, stored "a" with msgIps ["b","a"] returns "a".
        if (!domain.isEmpty()
                && msgIps != null && msgIps.contains(domain)) {
            return domain;
        }
        // Otherwise takes the first msgIps entry, falling back to msgIp if the list is null, empty
        // or starts with a blank entry. With nothing stored and msgIps ["b","a"], the result is
        // "b".
        String rightDomain = (msgIps == null || msgIps.isEmpty() || TextUtils.isEmpty(msgIps.get(0)))
                ? msgIp : msgIps.get(0);
        // apply updates the in-memory preferences at once, so the next call sees the new value.
        // Storing null removes the key, and later reads then return "".
        sp.edit().putString("domain", rightDomain).apply();
        return rightDomain;
    }

    /**
     * socket请求失败的时候 换一个救济的域名
     */
    public void resetTargetDomain() {
        // An alternative exists only with at least two entries; otherwise the stored domain stays
        // unchanged.
        if (msgIps == null || msgIps.size() < 2) {
            return;
        }
        // This call may itself store a domain first, when none is stored or the stored one has
        // left msgIps.
        String currentDomain = getTargetDomain();
        String rightDomain = "";
        // Takes the first entry that differs from the current one. With ["a","b","c"], current "a"
        // gives "b" and current "b" gives "a", so later entries are reached only through this
        // order. If every entry equals the current one, as in ["a","a"], "" is stored, and
        // getTargetDomain then falls back to the first entry.
        for (String domain : msgIps) {
            if (!currentDomain.equals(domain)) {
                rightDomain = domain;
                break;
            }
        }
        SharedPreferences sp = CalridexApp.applicationContext
                .getSharedPreferences("SocialLiveRoomInfoBean", Context.MODE_PRIVATE);
        // The next getTargetDomain call returns this value as long as msgIps contains it.
        sp.edit().putString("domain", rightDomain).apply();
    }
}
