package com.zenlemex.chatapp.model

/**
 *  app是否已有弹窗显示，如果是，则不再显示
 *  如果是onResume时显示则注册EventBus监听
 */
class OnSerialDialogDismissEvent {
}
