/*
 * Error consumer for network calls. It always logs the throwable's message and shows a network
 * error toast only when it was built with showToast set to true.
 */
package com.gj.rong.room

import com.gj.rong.R
import io.reactivex.functions.Consumer
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

internal class NetErrorConsumer(private val showToast: Boolean) : Consumer<Throwable> {
    public override fun accept(throwable: Throwable) {
        handleNetError(throwable)
    }

    private fun handleNetError(throwable: Throwable) {

        // A throwable with a null message logs as "throwablenull".
        Logger.error("mmm", "throwable" + throwable.message)

        if (showToast) {
            ToastUtils.show(R.string.net_err_not_force)
        }
    }
}
