package com.zenlemex.chatapp.model

/**
 *  新人自动匹配后回到首页，此时应该显示打招呼弹窗
 */
class AutoSayHiDialogEvent {
}
