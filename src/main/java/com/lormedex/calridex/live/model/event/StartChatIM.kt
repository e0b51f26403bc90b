package com.lormedex.calridex.live.model.event

/**
 * Holds a mutable user name and uid, plus an avatar that may be null.
 */
class StartChatIM(var userName: String, var uid: String, var avatar: String?)
