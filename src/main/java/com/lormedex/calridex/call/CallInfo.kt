/*
 * Holds one call's caller and callee uids, displayed nickname and voice or video type;
 * @JvmOverloads lets Java callers omit trailing defaulted parameters, such as intimacy, which
 * defaults to -1.
 */
package com.lormedex.calridex.call

class CallInfo @JvmOverloads constructor(
    val fromUid: String?,  // 来电用户uid
    val toUid: String?,  // 被叫用户uid
    val content: String,  // 来电显示的昵称
    val isVideoCall: Boolean,  // 是否是视频通话
    val isNeedSendChatMsgForMale: Boolean = false,  // 聊天界面男用户是否需要发送信息
    val vipLevel: Int = 0, //来电用户等级
    val mbId: Int = 0,
    val callStatus: String = "",
    val intimacy: Int = -1,  //用户亲密度值
    val intimacyLevel: Int = 0,  //所在亲密度等级
    val nextIntimacy: Int = 0)  //下一级亲密度等级
