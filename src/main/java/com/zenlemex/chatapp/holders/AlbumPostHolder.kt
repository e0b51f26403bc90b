/*
 * Carries a read-only list of AlbumBean pictures with their text content.
 */
package com.zenlemex.chatapp.holders

import com.zenlemex.chatapp.friends.model.AlbumBean

class AlbumPostHolder(
        val pics: List<AlbumBean>,
        val content: String
)
