package com.zenlemex.chatapp.model

/**
 *  新人自动匹配被映射后发出，MainActivity监听打招呼消息
 */
class ShowAutoSayHiDialogEvent {
}
