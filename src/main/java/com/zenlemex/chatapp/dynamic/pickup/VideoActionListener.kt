/*
 * Two callbacks; onVideoClick's url may be null, while onVideoAction's may not.
 */
package com.zenlemex.chatapp.dynamic.pickup

/**
 * What a moment's video cell reports to its list: the url to play, and an action (the render mode
 * its cover asks for) for a url.
 */
interface VideoActionListener {
    fun onVideoClick(url: String?)

    fun onVideoAction(action: Int, url: String)
}
