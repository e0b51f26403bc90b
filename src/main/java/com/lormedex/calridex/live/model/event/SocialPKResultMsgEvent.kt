package com.lormedex.calridex.live.model.event

/**
 * Holds an integer status, a nullable message and a mutable nullable nickname that defaults to
 * null.
 */
class SocialPKResultMsgEvent(val status: Int, val msg: String?, var nickname: String? = null)
