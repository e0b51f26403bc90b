package com.lormedex.calridex.call

/**
 * The incoming-call notification is to be removed.
 */
class DismissNotificationEvent
