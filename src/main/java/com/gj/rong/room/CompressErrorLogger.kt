/*
 * Error consumer for a failed image compression before a send. It logs one fixed line under the
 * RoomViewModel tag and leaves out the throwable's details.
 */
package com.gj.rong.room

import io.reactivex.functions.Consumer
import tv.zenlemex.core.log.Logger

internal object CompressErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logCompressFailure(t)
    }

    private fun logCompressFailure(e: Throwable) {
        Logger.error("RoomViewModel", "send fail compress image fail")
    }
}
