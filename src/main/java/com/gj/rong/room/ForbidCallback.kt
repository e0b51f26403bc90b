/*
 * Shows the forbid_success string as a toast each time the observed network call emits a response.
 * The response body is not read, and failures are left to the base observer.
 */
package com.gj.rong.room

import com.gj.rong.R
import com.gj.rong.observer.NetworkObserver
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class ForbidCallback : NetworkObserver<ApiResponse2>() {

    public override fun onNext(t: ApiResponse2) {
        showForbidSuccess(t)
    }

    private fun showForbidSuccess(t: ApiResponse2) {
        ToastUtils.show(R.string.forbid_success)
    }
}
