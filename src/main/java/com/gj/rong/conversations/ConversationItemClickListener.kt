/*
 * A single callback that receives the model of the tapped row.
 */
package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/**
 * Takes over a tap on a conversation row instead of opening the chat screen.
 */
interface ConversationItemClickListener {
    fun onItemClick(model: RongModel)
}
