package com.zenlemex.chatapp.model

/**
 *  回到App首页，显示心动弹窗
 */
class HeartDialogEvent {
}
