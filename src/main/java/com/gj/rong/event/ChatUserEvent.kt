package com.gj.rong.event

/**
 * A user picked to chat with.
 */
data class ChatUserEvent(val uid: String?, val nickname: String?, val headPic: String?)
