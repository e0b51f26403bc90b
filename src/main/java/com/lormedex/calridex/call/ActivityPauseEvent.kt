package com.lormedex.calridex.call

/**
 * An activity paused; CallService then checks whether the app went to the background.
 */
class ActivityPauseEvent
