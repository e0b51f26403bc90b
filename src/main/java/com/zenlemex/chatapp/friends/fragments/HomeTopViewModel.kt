/*
 * Exposes the auto-pickup switch state and the recommended user list as read-only LiveData, filled
 * from FriendsRepository results. updatePickupSwitch sends the new setting to the repository. Only
 * a response code of 0 then shows a toast, saves the setting in UserInfoConfig and publishes it.
 * loadRecommendUsers publishes the fetched list unchanged. The mutable backing fields are written
 * only from these subscriber callbacks.
 */
package com.zenlemex.chatapp.friends.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fourwy.mlynf.R
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class HomeTopViewModel: ViewModel() {
    private val mutablePickupSwitch = MutableLiveData<Boolean>()
    val pickupSwitch: LiveData<Boolean> = mutablePickupSwitch

    private val mutableRecommendUsers = MutableLiveData<List<RecommendUserBean>>()
    val recommendUsers: LiveData<List<RecommendUserBean>> = mutableRecommendUsers

    private val repository: FriendsRepository = FriendsRepository.getInstance()

    fun updatePickupSwitch(enabled: Boolean) {
        repository.switchAutoPickup(enabled)
        .subscribe(object : BaseObserver<ApiResponse2>() {
            override fun onNext(t: ApiResponse2) {
                if (t.code == 0) {
                    ToastUtils.showToast(if (enabled) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                    UserInfoConfig.getInstance().updateAutoPickupSwitch(enabled)
                    // setValue must run on the main thread, so the repository stream has to
                    // deliver onNext there.
                    mutablePickupSwitch.setValue(enabled)
                } else {
                    ToastUtils.showTextToast(t.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.showTextToast(e.message)
            }
        })
    }


    fun loadRecommendUsers() {
        repository.recommendUsers
        .subscribe(object : BaseObserver<List<RecommendUserBean>>() {
            override fun onNext(t: List<RecommendUserBean>) {
                mutableRecommendUsers.value = t
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtils.showTextToast(e.message)
                Logger.log("mmmm", "发送下一个事件123")
                // On failure the list LiveData stays unchanged, and the dismissal event is posted
                // in place of a result.
                EventBus.getDefault().post(OnSerialDialogDismissEvent())
            }
        })
    }
}
