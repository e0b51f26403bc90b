/*
 * Wraps a single read-only boolean flag, exposed as isOpen.
 */
package com.zenlemex.chatapp.holders

class BooleanFlagHolder(
        val isOpen: Boolean
)
