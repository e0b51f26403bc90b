package com.lormedex.calridex.live.model.event

/**
 * Carries one immutable integer position and no other state.
 */
class StopFaceAnimEvent(val position: Int)
