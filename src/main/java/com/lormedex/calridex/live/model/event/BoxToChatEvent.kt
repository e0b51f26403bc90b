/*
 * Event carrying a single content string, set by its one constructor.
 */
package com.lormedex.calridex.live.model.event

// 宝箱消息转发入聊天
class BoxToChatEvent {
    constructor(content: String) {
        this.content = content
    }

    var content: String

}
