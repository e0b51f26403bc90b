/*
 * Wraps a single non-null RewardResultBean set at construction.
 */
package com.zenlemex.chatapp.holders

import com.zenlemex.chatapp.model.RewardResultBean

class RewardResultHolder(
        val bean: RewardResultBean
)
