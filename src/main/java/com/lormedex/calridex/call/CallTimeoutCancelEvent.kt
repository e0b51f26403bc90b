package com.lormedex.calridex.call

/**
 * Stops CallService's timer that dismisses an unanswered incoming call.
 */
class CallTimeoutCancelEvent
