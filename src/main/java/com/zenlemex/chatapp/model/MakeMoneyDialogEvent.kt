package com.zenlemex.chatapp.model

/**
 *  业绩赚钱相关弹窗
 */
class MakeMoneyDialogEvent {
}
