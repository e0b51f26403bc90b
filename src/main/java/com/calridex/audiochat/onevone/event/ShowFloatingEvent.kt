package com.calridex.audiochat.onevone.event

/**
 * Asks CallService to shrink the running call into its floating window.
 */
class ShowFloatingEvent
