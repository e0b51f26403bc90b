/*
 * Event carrying a user name and uid, both required and non-null.
 */
package com.lormedex.calridex.live.model.event

//私聊或@转发聊天框
class ChatToEvent {
    var userName: String
    var uid: String

    constructor(userName: String, uid: String) {
        this.userName = userName
        this.uid = uid
    }
}
