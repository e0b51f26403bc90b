/*
 * Shows the cancel_forbid_success string as a toast each time the observed network call emits a
 * response. The response body is never read, and this class does not handle errors.
 */
package com.gj.rong.room

import com.gj.rong.R
import com.gj.rong.observer.NetworkObserver
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class CancelForbidCallback : NetworkObserver<ApiResponse2>() {

    public override fun onNext(t: ApiResponse2) {
        showCancelForbidSuccess(t)
    }

    private fun showCancelForbidSuccess(t: ApiResponse2) {
        ToastUtils.show(R.string.cancel_forbid_success)
    }

}
