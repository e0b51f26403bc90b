/*
 * Constant-only interface holding call type codes and key names; its fields are implicitly public
 * static final.
 */
package com.calridex.audiochat.onevone.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OVOConstants {

    /**
     * Codes 1 to 4; TYPE_CALL_UP is the value CallNotifier writes into EXTRA_TYPE.
     */
    int TYPE_VOICE = 1; // 语音聊天
    int TYPE_VIDEO = 2; // 视频聊天
    int TYPE_CALL_UP = 3; // 主播或用户的唤醒呼叫
    int TYPE_RANDOM = 4; // 随机语音聊天


    /**
     * 呼叫状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CallType {}


    String CALL_TYPE = "CALL_TYPE";
    String USER_ID  = "USER_ID";
    String VIDEO_LIST  = "VIDEO_LIST";

    String REQUEST_CALL_KEY = "REQUEST_CALL_KEY";
    String IS_ANCHOR_KEY = "IS_ANCHOR_KEY";

    String CANCEL_CALL_KEY = "CANCEL_CALL_OR_ON_CANCEL_CALL";
}
