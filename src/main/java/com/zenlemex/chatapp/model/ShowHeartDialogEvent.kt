package com.zenlemex.chatapp.model

/**
 *  首页心动之约弹框
 */
class ShowHeartDialogEvent {
}
