/*
 * Sends the auto pickup on/off choice to FriendsRepository and applies a successful reply to the
 * toast, the stored user config and the view. The presenter registers itself through
 * view.setPresenter during construction. The request is bound to the view's lifecycle and disposed
 * at ON_DESTROY, so no callback reaches a destroyed view.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.fourwy.mlynf.R
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class AutoPickupSwitchPresenter(view: AutoPickupContract.AutoPickupView) :
        AutoPickupContract.AutoPickupPresenter {

    private val view: AutoPickupContract.AutoPickupView = view
    var model: FriendsRepository? = null

    init {
        this.view.setPresenter(this)
        model = FriendsRepository.getInstance()
    }

    /**
     * Does nothing if model is null. On code 0 the toast, UserInfoConfig and the view are updated
     * in that order. Any other code only shows the server message, so the view's switch keeps its
     * previous state.
     */
    override fun toggleAutoPickup(enabled: Boolean) {
        model?.let {
            it.switchAutoPickup(enabled)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<ApiResponse2>() {
                        override fun onNext(t: ApiResponse2) {
                            if (t.code == 0) {
                                ToastUtils.showToastRes(if (enabled) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                                UserInfoConfig.getInstance().updateAutoPickupSwitch(enabled)
                                view.setAutoPickup(enabled)
                            } else {
                                ToastUtils.showToast(t.msg)
                            }
                        }

                        // Network or parsing failures show the exception message after the base
                        // observer's own handling, and the switch state is not touched.
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            ToastUtils.showToast(throwable.message)
                        }
                    })
        }
    }

    override fun release() {

    }


}
