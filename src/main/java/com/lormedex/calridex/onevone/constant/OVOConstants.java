/*
 * Collects constants for the one-to-one screens: three call-round values counting up from 0, and
 * string keys for passing a video list, a call round, a user id, a follow state and a call
 * request.
 */
package com.lormedex.calridex.onevone.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OVOConstants {
    int CALL_TYPE_FIRST = 0;
    int CALL_TYPE_SECOND = 1;
    int CALL_TYPE_THIRD = 2;
    /**
     * 视频列表key名称
     */
    String VIDEO_LIST_KEY = "VIDEO_LIST";

    /**
     * 呼叫轮次字段key名称
     */
    String CALL_TYPE_KEY = "CALL_TYPE";

    /**
     * 用户ID
     */
    String USER_ID_KEY = "USER_ID";

    /**
     * 用户是否已关注
     */
    String USER_IS_FOCUS_KEY = "USER_IS_FOCUS";

    /**
     * 拨打key名称
     */
    String REQUEST_CALL_KEY_NAME = "REQUEST_CALL_KEY";

    /**
     * 呼叫轮次
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CallType {
    }
}
