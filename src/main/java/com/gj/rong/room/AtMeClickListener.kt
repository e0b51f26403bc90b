/*
 * Jumps the room chat to an earlier message that mentions the user, using the list and position
 * that the view model's findAtMeMessage callback returns.
 */
package com.gj.rong.room

import android.view.View
import android.widget.TextView
import com.gj.rong.R
import tv.zenlemex.core.log.Logger

/**
 * 功能描述：跳转@我的位置
 */
internal class AtMeClickListener(private val fragment:RoomChatFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.viewModel.findAtMeMessage { result, position ->
            if (position >= 0) {
                Logger.d(fragment.javaClass.simpleName,"找到了上一条@我的消息,位置是:$position")
                fragment.msgAdapter.items = result
                fragment.viewModel.restoreMessages()
                fragment.msgAdapter.notifyDataSetChanged()
                // Any exception from setting the target or starting the scroll is swallowed, so
                // the refreshed list simply stays where it is.
                try {
                    fragment.scroller.targetPosition = position
                    fragment.msgLayoutManager.startSmoothScroll(fragment.scroller)
                } catch (exception: Exception) {
                }
            } else if (position == -1) {
                val tvAtMe = fragment.requireView().findViewById<TextView>(R.id.tvAtMe)
                tvAtMe.visibility = View.GONE
            }
        }
    }

}
