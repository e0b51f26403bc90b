/*
 * Event carrying a prior position, defaulting to Int.MIN_VALUE, plus an update flag.
 */
package com.lormedex.calridex.live.model.event

class AfterAnchorListChangeEvent @JvmOverloads constructor(
        val lastPos: Int = Integer.MIN_VALUE,
        val isUpdatePos: Boolean = false) {
}
