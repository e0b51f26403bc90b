/*
 * Event carrying a social type code and an isAnchor flag, both read-only.
 */
package com.lormedex.calridex.live.model.event

class ShowCloseEffectHintPopupEvent(val socialType: Int, val isAnchor: Boolean) {
}
