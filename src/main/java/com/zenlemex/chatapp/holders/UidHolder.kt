/*
 * Wraps a single non-null uid string set at construction.
 */
package com.zenlemex.chatapp.holders

class UidHolder(
        val uid: String
)
