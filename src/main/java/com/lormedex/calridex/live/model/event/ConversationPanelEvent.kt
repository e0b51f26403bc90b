/*
 * Event carrying one read-only isResume flag for the private-chat panel.
 */
package com.lormedex.calridex.live.model.event

/**
 * 实时私聊面板事件
 */
class ConversationPanelEvent {

    val isResume: Boolean

    constructor(isResume: Boolean) {
        this.isResume = isResume
    }
}
