/*
 * Wraps a single non-null fid string set at construction.
 */
package com.zenlemex.chatapp.holders

class FidHolder(
        val fid: String
)
