/*
 * Wraps a single integer media type value set at construction.
 */
package com.zenlemex.chatapp.holders

class MediaTypeHolder(
        val mediaType: Int
)
