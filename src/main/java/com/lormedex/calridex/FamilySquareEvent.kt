package com.lormedex.calridex

/** Asks the main screen to open the family square. */
class FamilySquareEvent
