package com.zenlemex.chatapp.holders

/**
 * Asks the friends page to show the no-coin tips (the main dialog queue's heart step).
 */
class ShowNoCoinTipsEvent
