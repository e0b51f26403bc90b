/*
 * Social live room configuration, extending BaseRoomConfig with Gson-mapped fields: room kind,
 * share settings, notice, welcome, close and leave prompts, message templates, chat history, audio
 * tags and background image. The int constants name the voice-chat kinds (0, 1, -1) and the room
 * kinds (1 video, 2 audio).
 */
package com.lormedex.calridex.live.model;

import com.lormedex.calridex.model.AudioTag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialLiveConfig extends BaseRoomConfig {
    /**
     * 语聊的类型  - 游戏语聊  娱乐语聊  无
     */
    public static final int AUDIO_GAME = 0;
    public static final int AUDIO_FUN = 1;
    public static final int AUDIO_NONE = -1;

    /**
     * 社交直播间类型：1 视频直播间，2 音频直播间
     */
    public static final int SOCIAL_LIVE_VIDEO = 1;
    public static final int SOCIAL_LIVE_AUDIO = 2;

    /**
     * These two statics are shared by every instance, start null and are not filled by Gson, which
     * skips static fields. They are separate from the instance fields closeConnMsg and
     * leaveRoomMsg.
     */
    @Deprecated
    public static String sCloseConnMsg = null;
    @Deprecated
    public static String sLeaveRoomMsg = null;

    @SerializedName("socialType")
    public int socialType;
    @SerializedName("share")
    public Share share;

    /**
     * 直播间公告
     */
    @SerializedName("roomNotice")
    public String roomNotice;

    /**
     * 欢迎语
     */
    @SerializedName("welcomeMsg")
    public String welcomeWords;

    /**
     * 关闭提示语
     */
    @SerializedName("closeConnMsg")
    public String closeConnMsg;

    /**
     * 离开提示语
     */
    @SerializedName("leaveRoomMsg")
    public String leaveRoomMsg;

    /**
     * Without SerializedName, Gson reads this from the key "messages" and builds a
     * LiveSocialRoomInfoMessageBean from the numeric-key object.
     */
    public LiveSocialRoomInfoMessageBean messages;
    /** History chat lines, shown after the third push message. */
    public List<OnSendMsgBean> msgList;
    @SerializedName("roomAct")
    public int roomAct;

    @SerializedName("isPaoPao")
    public boolean isPaoPao;

    /**
     * 是否为 语音专区间
     */
    @SerializedName("funRoom")
    public boolean funRoom;

    //上次开播选择的类型
    @SerializedName("lastAudioType")
    public int lastAudioType;
    //弹窗选择的标签
    @SerializedName("tags")
    public List<AudioTag> tags;

    //上次选中的标签
    @SerializedName("lastTagId")
    public String lastTagId;

    //房主设置的房间背景
    @SerializedName("bgImg")
    public String bgImg;

    /**
     * Nested static class, so Gson can create it without an enclosing instance. isShowShare is
     * false when the key is absent.
     */
    public static class Share {
        @SerializedName("shareTitle")
        public String shareTitle;
        @SerializedName("shareContent")
        public String shareContent;
        @SerializedName("sharePic")
        public String sharePic;
        @SerializedName("shareUrl")
        public String shareUrl;

        @SerializedName("isShowShare")
        public boolean isShowShare;
    }
}
