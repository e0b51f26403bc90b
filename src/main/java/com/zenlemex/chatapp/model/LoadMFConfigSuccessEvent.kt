package com.zenlemex.chatapp.model

/**
 * Posted when the index config (MFConfig) has been loaded.
 */
class LoadMFConfigSuccessEvent
