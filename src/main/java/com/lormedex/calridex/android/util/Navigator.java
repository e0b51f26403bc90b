/*
 * Every room opening ends in startLiveMediaPlayer, which sends all parameters through ARouter as
 * one serializable map under "anchor_rid". The many social entry points all reduce to openSocial
 * and differ only in whether they supply an entry type and the room being left. Person pages,
 * reports, customer service and login are reached by ARouter path strings. Private chats and phone
 * binding start their activity classes directly. The class keeps no state and cannot be
 * instantiated.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.WebConstants;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.live.model.LiveRoomModeratorBean;
import com.zenlemex.login.activitys.PhoneBindActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The jumps of the live module: live and social rooms, a person's page, reports, customer
 * service, login and private chats. Screens of other modules are reached by their routes.
 */
public final class Navigator {

    /**
     * These paths must match the routes the target screens register; with a mismatch, ARouter
     * finds no destination.
     */
    static final String LIVE_ROOM = "/live/LiveMediaPlayerActivity";
    static final String PERSON_INFO = "/chat/OtherInfoActivity";
    static final String REPORT = "/chat/ReportActivity";
    static final String WEB_PAGE = "/chat/UrlActivity";
    static final String LOGIN = "/login/LoginActivity";
    /** Live type of social rooms, see {@link com.lormedex.calridex.common.Utils#isSocialLive}. */
    static final String SOCIAL_LIVE_TYPE = "2";

    private Navigator() {
    }

    /** Opens the live room; its params (rid, videoPlayUrl, headPic, via...) go as one map under "anchor_rid". */
    public static void startLiveMediaPlayer(Context context, Map<String, String> params) {
        // Copying into a HashMap gives withSerializable a value that is known to be Serializable,
        // which the Map interface is not, and later edits to the caller's map cannot reach the
        // room.
        ARouter.getInstance().build(LIVE_ROOM).withSerializable("anchor_rid", new HashMap<>(params)).navigation(context);
    }

    public static void startLiveMediaPlayerForRid(Context context, String rid) {
        // The smallest entry: for rid "123", the room receives only {rid=123}.
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        startLiveMediaPlayer(context, params);
    }

    public static void startLiveRoom(Context context, Map<String, String> params, boolean nearby) {
        // Copies first so the caller's map is not changed; nearby travels as the text "true" or
        // "false".
        Map<String, String> all = new HashMap<>(params);
        all.put("nearby", String.valueOf(nearby));
        startLiveMediaPlayer(context, all);
    }

    /**
     * Opens a social room: the live room with the social live type, the entry type and, when
     * switching rooms, the room left.
     */
    private static void openSocial(Context context, String rid, String lastRid, int type) {
        // Example: rid "88", no previous room and type 3 send {rid=88, liveType=2,
        // EXTRA_START_TYPE=3}.
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("liveType", SOCIAL_LIVE_TYPE);
        params.put("EXTRA_START_TYPE", String.valueOf(type));
        // Without a previous room, the key is left out rather than sent with a null value.
        if (lastRid != null) {
            params.put("EXTRA_LAST_RID", lastRid);
        }
        startLiveMediaPlayer(context, params);
    }

    public static void enterSocialRoom(Context context, String rid) {
        // Without an entry type, 0 is sent.
        openSocial(context, rid, null, 0);
    }

    public static void enterSocialRoomByType(Context context, String rid, int type) {
        openSocial(context, rid, null, type);
    }

    public static void enterSocialRoomByTab(Context context, String rid, String lastRid, int tab) {
        // The tab number is sent as the entry type.
        openSocial(context, rid, lastRid, tab);
    }

    public static void openSocialRoom(Context context, int type, String rid) {
        openSocial(context, rid, null, type);
    }

    public static void startSocialRoom(Context context, int type, String rid) {
        openSocial(context, rid, null, type);
    }

    public static void enterSocialLive(Context context, String rid) {
        openSocial(context, rid, null, 0);
    }

    public static void enterSocialLive(Context context, String rid, int type) {
        openSocial(context, rid, null, type);
    }

    public static void startSocialLive(Context context, String rid, String lastRid, int type) {
        openSocial(context, rid, lastRid, type);
    }

    public static void startSocialLive(Context context, String rid, int type, String lastRid, int liveType) {
        openSocial(context, rid, lastRid, type);
    }

    /** Opens the private chat with a user: id, nickname, head picture, the user's system and kind. */
    public static void openConversation(Activity activity, String uid, String nickname, String headPic, int systemId,
                                        String userType) {
        RongConversationActivity.startChatWithOptions(activity, uid, nickname, headPic, false, false, systemId, userType);
    }

    /** Opens the private chat with a room's anchor. */
    public static void openModeratorConversation(Activity activity, LiveRoomModeratorBean moderator, int systemId) {
        // Uses the anchor's id, nickname and head picture and passes no user kind.
        openConversation(activity, moderator.id, moderator.nickName, moderator.headPic, systemId, null);
    }

    /** Opens the phone binding screen for a result; the screen takes no options, so the flag changes nothing. */
    public static void startPhoneBindActivity(Activity activity, int requestCode, boolean fromLive) {
        activity.startActivityForResult(new Intent(activity, PhoneBindActivity.class), requestCode);
    }

    public static void openPersonInfo(Context context, String uid, int from) {
        ARouter.getInstance().build(PERSON_INFO).withString("USER_ID", uid).navigation(context);
    }

    public static void startReport(Context context, String type, String id) {
        // Both the report id and its type are passed as string extras.
        ARouter.getInstance().build(REPORT).withString("report_id", id).withString("report_type", type)
                .navigation(context);
    }

    public static void startReportForResult(Activity activity, String type, String id, int requestCode) {
        // Given an Activity and a request code, ARouter starts the report for a result, which
        // comes back to that activity's onActivityResult.
        ARouter.getInstance().build(REPORT).withString("report_id", id).withString("report_type", type)
                .navigation(activity, requestCode);
    }

    /**
     * Customer service is the help and feedback web page.
     */
    public static void contactCustomerService(Context context) {
        // The address is the help and feedback path joined to the web domain by WebConstants.
        ARouter.getInstance().build(WEB_PAGE)
                .withString("extra_url", WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK))
                .navigation(context);
    }

    /**
     * The login screen, on a new task that replaces the current one.
     */
    public static void startLoginActivity(Context context, boolean reportFlag) {
        // Clearing the task means back from login cannot return to earlier screens, and NEW_TASK
        // also lets a non-Activity context start it.
        ARouter.getInstance().build(LOGIN).withBoolean("reportFlag", reportFlag)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context);
    }

    /**
     * Starts target with at most one Serializable extra; a null key sends none, and finish closes
     * the caller after the start, so the new screen replaces it.
     */
    public static void startActivityWithExtra(Activity activity, Class<? extends Activity> target, boolean finish,
                                              String key, Serializable value) {
        Intent intent = new Intent(activity, target);
        if (key != null) {
            intent.putExtra(key, value);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
