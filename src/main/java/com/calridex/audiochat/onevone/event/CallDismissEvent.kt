package com.calridex.audiochat.onevone.event

/**
 * Posted when a call screen opens, so dialogs left on the pages below are closed.
 */
class CallDismissEvent
