package com.zenlemex.chatapp.model

/**
 *  消息页面的拆红包弹窗开始显示
 */
class DaySignDialogEvent {
}
