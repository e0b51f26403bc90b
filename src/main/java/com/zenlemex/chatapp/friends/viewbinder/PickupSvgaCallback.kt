/*
 * Hides a row's pickup SVGA view when its animation finishes; every other playback event is
 * ignored.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import com.opensource.svgaplayer.SVGACallback
import kotlinx.android.synthetic.main.item_user_list.*

class PickupSvgaCallback(val holder: FriendsListAdapter.DataHolder) : SVGACallback {
    // Hiding the view here keeps the finished animation from staying on the row.
    override fun onFinished() {
        holder.ivPickUpSvga.visibility = View.GONE
    }

    override fun onPause() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }

    override fun onRepeat() {
    }
}
