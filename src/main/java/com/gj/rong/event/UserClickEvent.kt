package com.gj.rong.event

/**
 * A user tapped in a chat room.
 */
data class UserClickEvent(val uid: String?, val nickName: String?, val familyId: String?)
