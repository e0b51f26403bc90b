/*
 * Event-name constants for push chat start, end, refusal and matching, for recharge prompts and
 * for online and match count updates, added to the base event names. It is abstract, so it only
 * holds constants.
 */
package com.gj.basemodule.websocket.service;

import com.gj.basemodule.event.BaseEventNames;

public abstract class PushEventNames extends BaseEventNames {
    public static final String CHAT_BEGIN_EVENT = "onChatBegin";
    public static final String CHAT_END_EVENT = "onChatEnd";
    public static final String CHAT_REFUSE_EVENT = "onChatRefuse";
    public static final String CHAT_MATCH_EVENT = "onChatMatch";

    public static final String NEED_RECHARGE_EVENT = "onNeedRecharge";

    // 在线人数更新
    public static final String ONLINE_NUM_EVENT = "onUpdateOnlineNum";
    public static final String MATCH_NUM_EVENT = "onUpdateMatchNum";
}
