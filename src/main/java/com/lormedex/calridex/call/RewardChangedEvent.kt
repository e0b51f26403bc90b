package com.lormedex.calridex.call

/**
 * The free-minute reward of video dating changed (MFConfig.vdReward).
 */
class RewardChangedEvent
