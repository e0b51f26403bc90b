package com.zenlemex.chatapp.holders

/**
 * Posted when the match guide animation ends, so both guide pages finish.
 */
class CardAnimationFinishEvent
