/*
 * Wraps a RewardShowBean together with an isReward flag that defaults to false.
 */
package com.lormedex.calridex.call

import com.zenlemex.chatapp.model.RewardShowBean

class RewardShow(val data: RewardShowBean, val isReward: Boolean = false)
