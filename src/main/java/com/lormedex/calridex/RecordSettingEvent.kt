package com.lormedex.calridex

/** Asks the main screen to open the voice recording setting. */
class RecordSettingEvent
