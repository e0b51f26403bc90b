package com.lormedex.calridex.receiver

/**
 * 推送扩展
 */
const val EXTRA_PUSH_MESSAGE_KEY = "extra_push_message"
