package com.zenlemex.chatapp.model

/**
 *  系统消息弹窗，进入消息界面即显示
 */
class NotificationDialogEvent {
}
