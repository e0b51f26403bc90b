/*
 * Int constants 0 to 5 for mic join and leave events. Because they live in an interface, any
 * implementing class can use them unqualified.
 */
package com.lormedex.calridex.live.model;

/**
 * 社交连麦（上麦或者主播下麦）
 */
public interface SocialMixType {
    int OWNER_LEAVE = 0;
    /**１同意主播的申请加入 */
    int AGREE_APPLY = 1;
    /**　２踢出主播 */
    int TI_ANCHOR = 2;
    /**　３主播退出 */
    int ANCHOR_OFFLINE = 3;
    /**　４主播自己下麦 */
    int ANCHOR_LEAVE = 4;
    /**
     * ５程序关闭下麦
     */
    int ANCHOR_CLOSE = 5;
}
