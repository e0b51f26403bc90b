/*
 * Holds shared live-room effect constants. The integer codes say which kind of badge level is
 * meant. The string constants are SVGA animation addresses, played when a room fan level or room
 * user level rises to level 1 or 2.
 */
package com.lormedex.calridex.live;

public class LiveEffectConstants {

    /** 默认等级 */
    public final static int DEFAULT_BADGE_TYPE = 1;
    /** 粉丝等级 */
    public final static int FANS_BADGE_TYPE = 2;
    /** 用户等级 */
    public final static int USER_BADGE_TYPE = 3;
    /** vip等级 */
    public final static int VIP_BADGE_TYPE = 3;

    /**
     * 等级变更动画资源
     */
    /** 房间粉丝1级升级动画 */
    public final static String FANS_LEVEL_UP_EFFECT_1_URL = "https://static.media.example/app/effect/android/fansLevelUp1.svga";
    /** 房间粉丝2级升级动画 */
    public final static String FANS_LEVEL_UP_EFFECT_2_URL = "https://static.media.example/app/effect/android/fansLevelUp2.svga";
    /** 房间用户1级升级动画 */
    public final static String USER_LEVEL_UP_EFFECT_1_URL = "https://static.media.example/app/effect/android/userLevelUp1.svga";
    /** 房间用户2级升级动画 */
    public final static String USER_LEVEL_UP_EFFECT_2_URL = "https://static.media.example/app/effect/android/userLevelUp2.svga";
}
