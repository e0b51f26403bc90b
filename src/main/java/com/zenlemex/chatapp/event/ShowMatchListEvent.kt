package com.zenlemex.chatapp.event

/**
 * Asks the match page to show its list.
 */
class ShowMatchListEvent
