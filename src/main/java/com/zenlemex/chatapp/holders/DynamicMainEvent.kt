package com.zenlemex.chatapp.holders

/**
 * Asks the moments lists to show their empty state.
 */
class DynamicMainEvent
