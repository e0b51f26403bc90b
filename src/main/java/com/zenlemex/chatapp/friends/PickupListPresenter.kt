/*
 * Drives the pickup list screen by fetching pages of friend users with the current FriendFilter
 * settings and sending greetings through PickupHelper. The first sendGreet builds a PickupViewImpl
 * that forwards every greeting outcome to the view. It also subscribes once to GreetEventHub,
 * which hands each result to PickupHelper.handleResult with that forwarder. Both subscriptions end
 * when the view's lifecycle reaches ON_DESTROY.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.friends.FriendsPickupContract.PickupListView
import com.zenlemex.chatapp.friends.FriendsPickupContract.PickupPresenter
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.user.FriendFilter
import com.uber.autodispose.android.lifecycle.autoDispose
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.ListResponse
import tv.zenlemex.core.util.ToastUtils

class PickupListPresenter(val view: PickupListView) : PickupPresenter {

    private val mView: PickupListView = view;
    private var model: FriendsRepository? = null
    /**
     * Created on the first sendGreet and reused afterwards. Its presence also marks that the
     * GreetEventHub subscription is already in place.
     */
    private var greetObserver: PickupViewImpl<PickupListPresenter>? = null

    init {
        mView.setPresenter(this)
        model = FriendsRepository.getInstance()
    }

    /**
     * Filter values are read from FriendFilter at call time. Auth is sent as 1 or 0. The video
     * flag is sent as "1" or "0" only for non-female users, so a female user sends null whatever
     * isVideoDes holds. Each result carries the requested page so the view knows which page
     * answered.
     */
    override fun loadUserList(page: Int, type: Int) {
        model?.let {
            it.getFriendUsers(
                page, if (FriendFilter.getInstance().isAuth) 1 else 0,
                type,
                FriendFilter.getInstance().ageMin,
                FriendFilter.getInstance().ageMax,
                FriendFilter.getInstance().provinceId,
                FriendFilter.getInstance().cityId,
                if (!UserInfoConfig.getInstance().isFemale) if (FriendFilter.getInstance().isVideoDes) "1" else "0" else null
            ).autoDispose(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : BaseObserver<ListResponse<FriendsUserBean>>() {
                    override fun onNext(t: ListResponse<FriendsUserBean>) {
                        if (t.code == 0) {
                            mView.showUserList(page, true, t.data, null)
                        } else {
                            // A non-zero code still passes the server's data, with a false flag
                            // and the server message.
                            mView.showUserList(page, false, t.data, t.msg)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        // On failure the view gets an empty list, false and no message.
                        mView.showUserList(page, false, ArrayList(), null)
                    }
                })
        }
    }

    /**
     * The null check means the forwarder and the hub subscription are set up only once per
     * presenter. Every call, first or later, issues a new pickUp.
     */
    override fun sendGreet(memberIDs: Array<String>) {
        if (greetObserver == null) {
            greetObserver = object : PickupViewImpl<PickupListPresenter>(mView.getHostActivity()) {
                override fun showPickupResult(
                    ids: Array<String>,
                    message: List<PickupResult.MessageBean>,
                    time: Long
                ) {
                    mView.showPickupResult(ids, message, time)
                    // Besides forwarding the result, plays gift animations for the returned
                    // messages on the host activity and shows a fixed toast.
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
            }
            GreetEventHub.getInstance()
                .observeGreets()
                .autoDispose(mView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : DefaultObserver<GreetResultModel>() {
                    override fun onNext(greetObserverModel: GreetResultModel) {
                        Logger.d("mmmm", "RxGreet onNext")
                        // greetObserver is assigned just before subscribing, so the !! holds. A
                        // bare hashCode() here would belong to the anonymous observer, so
                        // this@PickupListPresenter selects the presenter's value, the same one
                        // passed to pickUp.
                        PickupHelper.handleResult(
                            mView.getHostActivity(),
                            greetObserverModel,
                            greetObserver!!,
                            null,
                            this@PickupListPresenter.hashCode()
                        )
                    }
                })
        }

        PickupHelper.pickUp(memberIDs, hashCode())
    }

    override fun release() {

    }
}
