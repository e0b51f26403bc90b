package com.zenlemex.chatapp.holders

/**
 * Asks the friends page to select its active tab.
 */
class ShowActiveTabEvent
