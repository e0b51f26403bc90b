/*
 * Relative paths of the app's web pages, all under /dist/makeFriends/, plus one helper that
 * prefixes the web host. Callers pass a constant to getFullWebMDomain() to get an absolute
 * address. Nothing is inserted between host and path, which is why every path here begins with a
 * slash. A few paths end in a query key, and the caller appends its value after building the full
 * address.
 */
package com.gj.basemodule.common;

/**
 * Paths of the in-app web pages; {@link #getFullWebMDomain} puts the web host in front.
 */
public class WebConstants {
    /**
     * Paths with no query suffix are used exactly as they stand.
     */
    public static final String CALL_RECORD_URL = "/dist/makeFriends/callRecord.html";
    public static final String CHAT_PRIVATE = "/dist/makeFriends/chatPrivate.html";
    public static final String COMMON_ME_INCOME_URL_FOR_CHAT = "/dist/makeFriends/commonMeIncomeForChat.html";
    public static final String EXCHANGE_WEB_URL = "/dist/makeFriends/exchange.html";
    public static final String FANS_MEDAL = "/dist/makeFriends/fansMedal.html";
    public static final String FANS_SYSTEM = "/dist/makeFriends/fansSystem.html";
    public static final String GET_MAKE_FRIEND_SHARE = "/dist/makeFriends/makeFriendShare.html";
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/makeFriend.html";
    public static final String GET_MY_ANCHOR_LEVEL_URL = "/dist/makeFriends/myAnchorLevel.html";
    public static final String GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT = "/dist/makeFriends/myAnchorLevelForChat.html";
    public static final String GET_RECHARGE_HISTORY_URL = "/dist/makeFriends/rechargeHistory.html";
    public static final String GET_RECHARGE_LIST_URL = "/dist/makeFriends/rechargeList.html";
    public static final String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";
    public static final String GIFTS_WALL = "/dist/makeFriends/giftsWall.html";
    public static final String HELP_AND_FEEDBACK = "/dist/makeFriends/helpAndFeedback.html";
    public static final String MAKE_MONEY_INSTRUCTIONS = "/dist/makeFriends/makeMoneyInstructions.html";
    public static final String MAKE_MONEY_STRATEGY = "/dist/makeFriends/makeMoneyStrategy.html";
    public static final String NEW_USER_WELFARE = "/dist/makeFriends/newUserWelfare.html";
    /**
     * Ends in "?uid=", so the caller appends the id, e.g. getFullWebMDomain(ONE_YUAN_FANS) + uid
     * gives the host, then "/dist/makeFriends/oneYuanFans.html?uid=", then the uid.
     */
    public static final String ONE_YUAN_FANS = "/dist/makeFriends/oneYuanFans.html?uid=";
    public static final String PERSONAL_DRESS = "/dist/makeFriends/personalDress.html";
    public static final String RECHARGE_RECORD = "/dist/makeFriends/rechargeRecord.html";
    public static final String RECHARGE_WEB_URL_FOR_CHAT = "/dist/makeFriends/rechargeForChat.html";
    public static final String REDPACKET_HELP_WEB_URL = "/dist/makeFriends/redpacketHelp.html";
    public static final String REDPACKET_WEB_URL = "/dist/makeFriends/redpacket.html";
    /**
     * Ends in "?rid=", so the caller appends the rid value after building the full address.
     */
    public static final String SHARE_LIVE_PIX = "/dist/makeFriends/shareLivePix.html?rid=";
    public static final String TEAM_PK = "/dist/makeFriends/teamPk.html";
    public static final String URL_SOCIAL_PAY = "/dist/makeFriends/socialPay.html";
    public static final String USER_CARS = "/dist/makeFriends/userCars.html";
    public static final String VIP_CENTER = "/dist/makeFriends/vipCenter.html";
    public static final String WEB_ACCESS_NOTIFICATION = "/dist/makeFriends/accessNotification.html";
    public static final String WEB_HOW_TO_APPEARS_ON_GIFT_BROADCAST = "/dist/makeFriends/howToAppearsOnGiftBroadcast.html";
    /**
     * Follows the same "?uid=" pattern as ONE_YUAN_FANS; WEB_USER_GUARD_LIST_URL below ends the
     * same way.
     */
    public static final String WEB_MODERATOR_GUARD_URL = "/dist/makeFriends/moderatorGuard.html?uid=";
    public static final String WEB_STORE = "/dist/makeFriends/store.html";
    public static final String WEB_USER_GUARD_LIST_URL = "/dist/makeFriends/userGuardList.html?uid=";
    public static final String WEB_VIDEO_DATE = "/dist/makeFriends/videoDate.html";

    /**
     * Plain concatenation of Consts.BASE_M_URL_SERVER and the path, with no check on either. A
     * null path gives the host followed by the text "null". A path that carries its own host is
     * appended after the configured one.
     */
    public static String getFullWebMDomain(String path) {
        return Consts.BASE_M_URL_SERVER + path;
    }
}
