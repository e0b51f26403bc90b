/*
 * Collects the server paths used by the one-to-one feature as string constants and joins any of
 * them to a fixed HTTPS base through buildUrl.
 */
package com.calridex.audiochat.onevone.constant;

public class ApiPaths {

    /**
     * Every path starts with "/", which buildUrl relies on because it adds no separator.
     */
    public static final String MODERATOR_ONLINE_LIST = "/moderator/getOnlineList"; // 主播在线列表

    public static final String USER_ONLINE_LIST = "/user/getOnlineList";
    public static final String SET_ACCEPT_CALL = "/user/setAcceptCall"; // 设置开启接受语音聊天

    public static final String MY_1V1_INFO = "/user/getMy1V1Info"; // 获取 1V1 信息
    public static final String USER_1V1_INFO = "/user/getUser1V1Info"; // 获取 1V1 信息

    public static final String VIDEOS = "/user/getVideos"; // 用户查询别人的视频
    public static final String MY_VIDEOS = "/user/getMyVideos"; // 用户查询视频

    public static final String MY_CALL_LOGS = "/call/getMyCallLogs";
    public static final String CALL_COMMENTS = "/call/getComments";

    public static final String REMOVE_VIDEO = "/video/remove";
    public static final String UPLOAD_SIGN = "/video/getUploadSign";
    public static final String SET_VIDEO = "/apply/setVideo";

    public static final String ADD_COMMENT = "/call/addComment";
    public static final String LOG_INFO = "/call/getLogInfo";
    public static final String MODERATOR_INFO = "/call/getModeratorInfo";
    /**
     * CallRepository.getUserInfo requests this same path, but builds its URL through
     * ApiUrls.buildServerUrl rather than buildUrl.
     */
    public static final String USER_INFO = "/call/getUserInfo";

    public static final String SET_1V1_VIDEO = "/video/set1V1Video"; // 设置会话内的视频

    public static final String SET_ACCEPT_VIDEO = "/moderator/setAcceptVideo"; // 设置接受视频通话
    public static final String SET_ACCEPT_AUDIO = "/moderator/setAcceptAudio"; // 设置接受语音通话

    private static final String DOMAIN = "voicechat.example";

    private static String BASE_URL = "https://" + DOMAIN;

    /**
     * Plain concatenation: BASE_URL followed directly by path, with no encoding or slash handling.
     * A path without a leading "/" runs into the domain name, and a null path appends "null".
     */
    public static String buildUrl(String path) {
        return BASE_URL + path;
    }
}
