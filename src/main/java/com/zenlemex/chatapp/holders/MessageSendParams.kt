/*
 * Bundles a Message with its type, toUid, text, pic and systemId.
 */
package com.zenlemex.chatapp.holders

import io.rong.imlib.model.Message

class MessageSendParams(
        val origin: Message,
        val type: String,
        val toUid: String,
        val message: String,
        val pic: String,
        val systemId: Int
)
