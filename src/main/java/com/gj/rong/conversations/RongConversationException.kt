package com.gj.rong.conversations

import io.rong.imlib.RongIMClient

/**
 * An IM error while loading conversations.
 */
class RongConversationException(val errorCode: RongIMClient.ErrorCode?) : Exception(errorCode?.message) {
    val errorMessage: String?
        get() = errorCode?.message
}
