/*
 * Shared constants of the app: request codes, report types, URL templates, analytics event ids and
 * the system display metrics.
 */
package com.gj.basemodule.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Shared constants of the app.
 */
public class Constants {
    /**
     * Joined into the URL templates below when the code is compiled.
     */
    public static final String PACKAGE_ID = "1";

    public static final int REQUEST_CODE_LOGIN = 1001;

    /** Values of the "report_type" extra of the report page. */
    public static final String COMMON_REPORT_TYPE_USER = "1";
    public static final String COMMON_REPORT_TYPE_ROOM = "2";
    public static final String COMMON_REPORT_TYPE_VIDEO_DATE = "3";

    public static final String COMMON_TRUE = "1";
    public static final String COMMON_TRUE_NUM = "1";

    /** Image corner radii, in dp. */
    public static final int COMMON_DISPLAY_IMAGE_CORNER_2 = 2;
    public static final int COMMON_DISPLAY_IMAGE_CORNER_3 = 3;
    public static final int COMMON_DISPLAY_IMAGE_CORNER_5 = 5;

    /** Marks the ends of a group name inserted into a post. */
    public static final String COMMON_INSERT_POST_PIX = "#";

    /** Prefixes of the level icons, local drawables and server keys alike. */
    public static final String USER_LEVEL_PIX = "user_level_";
    public static final String USER_ANCHOR_LEVEL_PIX = "user_anchor_level_";

    /** Websocket addresses: host, port, then the query values. */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/?token=%s&uid=%s&platform=android&packageId=" + PACKAGE_ID;
    public static final String PUSH_MESSAGE_RE_URL = "ws://%s:%s/?token=%s&uid=%s&platform=android&packageId=" + PACKAGE_ID + "&r=%s";
    /**
     * Takes six values, in order: host, port, sid, uid, rid, aid.
     */
    public static final String PLAY_MESSAGE_URL = "ws://%s:%s/?sid=%s&uid=%s&rid=%s&aid=%s&platform=android&packageId=" + PACKAGE_ID;

    /** Analytics event ids. */
    public static final String CLICK_VIDEO_MATCHING_IN_HOMEPAGE = "ClickVideoMatchingInHomepage";
    public static final String CLICK_VIDEO_MATCHING_IN_DATEPAGE = "ClickVideoMatchingInDatepage";
    public static final String VIDEO_MATCHING_CANCEL_AND_HANGUP = "VideoMatchingCancelAndHangup";

    /**
     * Read once when the class loads, from the system resources rather than from an activity's
     * resources.
     */
    public static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
}
