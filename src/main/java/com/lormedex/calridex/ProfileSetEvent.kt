package com.lormedex.calridex

/** Asks the main screen to open the own base-info editor. */
class ProfileSetEvent
