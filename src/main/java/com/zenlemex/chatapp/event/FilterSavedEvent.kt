package com.zenlemex.chatapp.event

/**
 * Posted when the friend filter was saved.
 */
class FilterSavedEvent
