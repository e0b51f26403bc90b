package com.lormedex.calridex.call

/**
 * 通话状态
 */
class CallState(
    var isShowCancelDialog: Boolean, // 是否显示男用户取消弹框
    var fromUid: String, // 来电用户uid
    var callTime: String, //通话时长
    var callType: Int  //0语音 1视频
)
