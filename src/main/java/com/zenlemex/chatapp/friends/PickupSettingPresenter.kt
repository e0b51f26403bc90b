/*
 * Backs the recommend screen's greeting, auto pickup switch and gift display through
 * FriendsRepository and PickupHelper, each bound to the view's lifecycle until ON_DESTROY. The
 * first sendGreet creates a PickupViewImpl forwarder, including the verify dialog. It also makes
 * one GreetEventHub subscription that passes every hub result to PickupHelper.handleResult.
 * toggleAutoPickup updates the stored config and the view only after a zero response code.
 * loadGift shows a gift only when the gift has a name.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.home.model.HomeItem
import com.fourwy.mlynf.R
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.model.FriendGiftModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.android.lifecycle.autoDispose
import java.util.concurrent.atomic.AtomicBoolean
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class PickupSettingPresenter(view: RecommendContract.RecommendView) : RecommendContract.RecommendPresenter {

    private val mView: RecommendContract.RecommendView = view;
    var model: FriendsRepository? = null
    private var items: List<HomeItem>? = null
    /**
     * Public and nullable. The first sendGreet fills it, and the GreetEventHub callback
     * dereferences it with !!.
     */
    var greetObserver: PickupViewImpl<PickupSettingPresenter>? = null
    private var loading = AtomicBoolean(false)

    init {
        mView.setPresenter(this)
        model = FriendsRepository.getInstance()
    }

    override fun sendGreet(memberIDs: Array<String>) {
        // Only the first call builds the forwarder and subscribes to the hub. Each call sends a
        // pickUp tagged with this presenter's hashCode().
        if (greetObserver == null) {
            greetObserver = object : PickupViewImpl<PickupSettingPresenter>(mView.getHostActivity()) {
                override fun showPickupResult(
                        ids: Array<String>,
                        message: List<PickupResult.MessageBean>,
                        time: Long
                ) {
                    mView.showPickupResult(ids, message, time)
                    // Plays the gift animations for the returned messages on the host activity,
                    // then shows a fixed toast.
                    playGiftAnimations(mView.getHostActivity(), message)
                    ToastUtils.showToast("打招呼成功")
                }

                override fun showNoCoinDialog(url: String) {
                    mView.showNoCoinDialog(url)

                }

                override fun showFirstRechargeDialog(img: String) {
                    mView.showFirstRechargeDialog(img)
                }

                override fun showEditInfoDialog(msg: String) {
                    mView.showEditInfoDialog(msg)
                }

                override fun showAvatarAuditDialog() {
                    mView.showAvatarAuditDialog()
                }

                override fun showError(code: Int, msg: String?) {
                    mView.showError(code, msg)
                }

                override fun showRedPacketReward(id: String) {
                    mView.showRedPacketReward(id)
                }

                // The verify dialog request is forwarded to the view as well.
                override fun showVerifyDialog() {
                    mView.showVerifyDialog()
                }
            }
            GreetEventHub.getInstance()
                    .observeGreets()
                    .autoDispose(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)
                    .subscribe(object : DefaultObserver<GreetResultModel>() {
                        override fun onNext(greetObserverModel: GreetResultModel) {
                            Logger.d("mmmm", "RxGreet onNext")
                            // this@PickupSettingPresenter selects the presenter's hashCode()
                            // rather than the anonymous observer's, so it equals the value given
                            // to pickUp.
                            PickupHelper.handleResult(
                                    mView.getHostActivity(),
                                    greetObserverModel,
                                    greetObserver!!,
                                    null,
                                    this@PickupSettingPresenter.hashCode()
                            )
                        }
                    })
        }
        PickupHelper.pickUp(memberIDs, hashCode())
    }

    /**
     * Does nothing if model is null. On code 0 the toast, UserInfoConfig and the view's switch are
     * updated. Any other code only shows the server message and leaves the view unchanged.
     */
    override fun toggleAutoPickup(enabled: Boolean) {
        model?.let {
            it.switchAutoPickup(enabled)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<ApiResponse2>() {
                        override fun onNext(t: ApiResponse2) {
                            if (t.code == 0) {
                                ToastUtils.showToastRes(if (enabled) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                                UserInfoConfig.getInstance().updateAutoPickupSwitch(enabled)
                                mView.setAutoPickup(enabled)
                            } else {
                                ToastUtils.showToast(t.msg)
                            }
                        }

                        // Failures show the exception message after the base observer's handling.
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            ToastUtils.showToast(throwable.message)
                        }
                    })
        }
    }

    override fun loadRecommend() {
    }

    /**
     * Skipped silently when model is null.
     */
    override fun loadGift() {
        model?.let {
            it.getFriendGifts()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<FriendGiftModel>() {
                        override fun onNext(gift: FriendGiftModel) {
                            // A gift with a null or empty name is dropped, so showGift only
                            // receives named gifts.
                            if (gift.giftName.isNullOrEmpty()) {
                                return
                            }

                            mView.showGift(gift);
                        }

                        // Errors get only the base observer's handling, and nothing reaches the
                        // view.
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                        }
                    })
        }
    }

    override fun release() {

    }
}
