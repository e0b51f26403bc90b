/*
 * Carries a video path, a cover path and text content, all non-null.
 */
package com.zenlemex.chatapp.holders

class VideoPostHolder(
        val videoPath: String,
        val coverPath: String,
        val content: String
)
