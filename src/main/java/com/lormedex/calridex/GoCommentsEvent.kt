package com.lormedex.calridex

/** Asks the main screen to switch to the moments tab. */
class GoCommentsEvent
