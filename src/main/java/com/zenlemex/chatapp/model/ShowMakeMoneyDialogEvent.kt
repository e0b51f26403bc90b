package com.zenlemex.chatapp.model

/**
 *  业绩赚钱相关页面，用这个类指定具体的前端展示弹窗
 */
class ShowMakeMoneyDialogEvent {
}
