/*
 * Groups the string keys that chat code compares against: chat session kinds, route targets, a VIP
 * type and private message types. Nested interfaces and fields of an interface are implicitly
 * public and static, and the fields are final, so each value is a compile-time constant.
 */
package com.gj.rong.config;

public interface Constants {
    /**
     * 会话类型
     */
    public interface Chat {

        String PLAIN = "plain"; // 普通会话

        String PRIVATE_INVITE = "privateInvite"; // 私密会话邀请

        String PRIVATE_END = "privateEnd";// 私密会话结束

    }

    /**
     * 路由
     */
    public interface Route {

        /**
         * 直播间
         */
        String ROOM = "room";

        /**
         * web（外链）
         */
        String URL = "url";

        /**
         * 个人主页  页面路由
         */
        String USER = "user";

        /**
         * These values mix camelCase and snake_case. They are plain string keys, so changing a
         * value's spelling changes what it matches.
         */
        String SYSTEM = "system";


        String UPLOAD_USER_HEADER_PIC = "uploadUserHeaderPic";
        String FAMILY_APPLY = "familyApply";
        String FAMILY_ROOM = "familyRoom";
        String FAMILY_PLAZA = "familyPlaza";
        String CREATE_FAMILY = "createFamily";
        String FAMILY = "family";
        String FAMILY_INVITE = "familyInvite";
        String FAMILY_ANN = "familyAnn";
        String CUSTOM = "custom";
        String TRUE_PERSON_AUTH = "truePersonAuth";
        String UPLOAD_RECORD = "uploadRecord";
        String VIP_CENTER = "vip_center";
        String PERSONAL_DRESS = "personal_dress";
        String VOICE_CLICK = "voice_click";
        String IMAGE = "image";
        String PRIVATE = "private";
        String NO_CHAT_PERMISSION = "noChatPermission";
        String UN_LOGIN = "un_login";
        String MOMENT_DETAIL = "moment_detail";
        String COMMENT_MOMENT_DETAIL = "comment_moment_detail";

        //路由中的跳转类型，不是消息类型
        String AUDIO = "audio";//私聊音频消息的类型
        String VIDEO = "video";//私聊视频消息的类型
        String MF_CHAT = "mfChat";//聊天通知
        String MF_CHAT_GIFT = "mfChatGift";//送礼通知
        String LOCAL_ROOM_SEND_WEL = "localRoomSendWel";//开播私信彩蛋
        String MF_OFFLINE_REMIND = "mfOfflineRemind";//离线消息推送

        String MESSAGE_LIST = "messageList";

        String MOUNT = "mount";//坐骑
        String VIDEO_DATING_LIST = "videoDatingList";//视频交友列表
        String VIDEO_DATING = "videoDating";//视频交友详情

    }

    /**
     * Declared without public, but still public as a member of an interface.
     */
    interface VipType {
        String VIP = "vip";
    }


    /**
     * Keys for a message's own type. They are separate from the Route values "audio" and "video"
     * above, which name jump targets.
     */
    interface MsgType {
        //消息类型
        //TxtMsg-文字消息，ImgMsg-图片消息，CardMsg-私聊的卡片消息，AudioMsg-音频消息，WelMsg-欢迎消息
        String CARD_MSG = "CardMsg";    //私聊基本设置（包含搭讪等消息）
        String AUDIO_MSG = "AudioMsg";  //私聊声音消息类型
        String IMG_MSG = "ImgMsg";      //私聊图片消息
        String EMO_MSG = "EmoMsg";      //私聊表情消息
        String TXT_MSG = "TxtMsg";      //私聊文字消息类型
        String WEL_MSG = "WelMsg";      //私聊欢迎语
    }
}
