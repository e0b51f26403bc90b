package com.zenlemex.chatapp.model

/**
 *  用户登录成功后, 签到,通知,心动 弹窗显示完后，显示该弹窗
 */
class ShowMatchGuideDialogEvent {
}
