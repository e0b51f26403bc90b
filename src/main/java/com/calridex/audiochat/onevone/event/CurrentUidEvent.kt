package com.calridex.audiochat.onevone.event

/**
 * Posted when the video call screen shows: the uid of the user on the other side.
 */
class CurrentUidEvent(val uid: String)
