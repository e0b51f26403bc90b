/*
 * Turns an Int code back into a VideoCallState.
 */
package com.calridex.audiochat.onevone.models

object VideoCallStates {

    /**
     * 0 gives INCOMING and 1 gives OUTGOING; any other value, such as 7, falls to RUNNING.
     */
    fun of(state: Int): VideoCallState {
        if (state == VideoCallState.INCOMING.value) {
            return VideoCallState.INCOMING
        }
        if (state == VideoCallState.OUTGOING.value) {
            return VideoCallState.OUTGOING
        }
        return VideoCallState.RUNNING
    }

}
