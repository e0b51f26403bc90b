package com.lormedex.calridex

/** Asks the main screen to switch to the tab at [index]. */
class MessageTabEvent(val index: Int)
