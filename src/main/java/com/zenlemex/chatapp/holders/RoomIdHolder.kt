/*
 * Wraps a single non-null rid string set at construction.
 */
package com.zenlemex.chatapp.holders

class RoomIdHolder(
        val rid: String
)
