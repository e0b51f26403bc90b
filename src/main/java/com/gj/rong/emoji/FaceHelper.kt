/*
 * Adapts the shared emoji pager to the chat room's OnFaceListener by wrapping the listener in an
 * EmojiActionListener.
 */
package com.gj.rong.emoji

import android.content.Context
import android.text.SpannableString
import android.view.View

/**
 * The emoji panel of a chat room: the pager of EmojiPagerView with the room's listener shape.
 */
class FaceHelper(context: Context, rootView: View) : EmojiPagerView(context, rootView) {

    interface OnFaceListener {
        fun onEmojiClick(emoji: SpannableString)
        fun onDelete()
    }

    fun setOnFaceListener(listener: OnFaceListener) {
        // Each call replaces the pager's listener with a new wrapper that forwards selections and
        // deletes to the given listener.
        setListener(object : EmojiActionListener {
            override fun onEmojiSelected(emoji: SpannableString) = listener.onEmojiClick(emoji)
            override fun onDelete() = listener.onDelete()
        })
    }
}
