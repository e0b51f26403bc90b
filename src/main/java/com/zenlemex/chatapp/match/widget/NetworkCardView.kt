/*
 * CardView that blocks touches while offline. On each ACTION_DOWN it checks connectivity. With no
 * network it shows a toast, claims the gesture for itself and does not pass the down event to its
 * children.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import com.fourwy.mlynf.R
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

class NetworkCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Connectivity is checked only at ACTION_DOWN. The rest of the gesture is
                // dispatched without checking again.
                val isNetConnected = NetworkUtils.isNetworkAvailable(context)
                if (isNetConnected) {
                    return super.dispatchTouchEvent(ev)
                } else {
                    ToastUtils.showToast(R.string.net_err_not_force)
                    // Blocking parent interception keeps a swiping container from taking the
                    // rejected gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            // Lifting the disallow flag at the end of the gesture lets the parent intercept the
            // next one.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

}
