package com.gj.rong.event

/**
 * A link tapped in a chat room's top message.
 */
data class RoomClickEvent(val linkType: String?, val linkAction: String?, val linkJson: String?)
