package com.zenlemex.chatapp.event

/**
 * Posted after the auto-pickup switch changed on the server and in UserInfoConfig.
 */
class AutoPickupSwitchEvent
