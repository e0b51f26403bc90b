/*
 * Describes one selectable gallery item, treated as video whenever videoUrl is non-empty.
 */
package com.zenlemex.chatapp.friends.model

data class GalleryBean(val imgUrl: String?,
                       val videoUrl: String? = null,
                       var isSelected: Boolean = false) {
    val isVideo: Boolean
        get() = !videoUrl.isNullOrEmpty()
}
