/*
 * Event carrying whether the keyboard is up, as one read-only flag.
 */
package com.lormedex.calridex.live.model.event

class OnKeyboardEvent(val isKeyboardUp: Boolean) {
}
