/*
 * Wraps a single read-only integer count value set at construction.
 */
package com.zenlemex.chatapp.holders

class CountHolder(
        val count: Int
)
