package com.lormedex.calridex

/** Posted when the moments page is to be shown. */
class ShowMomentEvent
