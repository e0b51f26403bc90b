package com.lormedex.calridex.live.model.event

/**
 * Holds one mutable content string, which its type keeps non-null.
 */
class SysMessageToChatEvent(var content: String)
