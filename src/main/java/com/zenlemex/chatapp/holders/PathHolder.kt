/*
 * Wraps a single path string, which is allowed to be null.
 */
package com.zenlemex.chatapp.holders

class PathHolder(
        val path: String?
)
