package com.zenlemex.chatapp.holders

/**
 * Asks the friends page to show the auto-pickup strategy window (the main dialog queue's auto say-hi step).
 */
class ShowStrategyEvent
