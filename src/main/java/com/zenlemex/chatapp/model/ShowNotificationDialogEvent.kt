package com.zenlemex.chatapp.model

/**
 *  消息页面的系统消息弹窗
 *  拆红包开始显示
 */
class ShowNotificationDialogEvent {
}
