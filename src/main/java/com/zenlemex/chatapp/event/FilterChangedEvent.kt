package com.zenlemex.chatapp.event

/**
 * Posted when the friend filter changed.
 */
class FilterChangedEvent
