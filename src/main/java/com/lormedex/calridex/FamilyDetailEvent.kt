package com.lormedex.calridex

/** Asks the main screen to open a family's detail page. */
class FamilyDetailEvent(val familyId: String)
