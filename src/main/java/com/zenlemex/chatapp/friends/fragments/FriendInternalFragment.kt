/*
 * Shows a refreshable, paged list of users for one tab, fetched through a presenter that answers
 * through the show* callbacks. A pull-to-refresh resets page to 0 and reloads. Each non-empty
 * result installs a load-more listener that moves to the next page, and an empty result marks
 * loading finished. Users are de-duplicated by uid across pages through uidSet, which is cleared
 * only when a page-0 result arrives. A pooled player plays a user's audio while the adapter
 * animates the row, and greets sent here or reported by the greet event hub mark rows as greeted.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.call.RewardShow
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.PlayerWrapper
import com.lormedex.calridex.common.player.VideoPlayer2
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.user.FriendFilter
import com.zenlemex.chatapp.friends.FriendsPickupContract
import com.zenlemex.chatapp.friends.PickupListPresenter
import com.zenlemex.chatapp.friends.VisibilityListener
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.friends.viewbinder.FriendsListAdapter
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.model.MFConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_internal_friend.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

/**
 * 社交大厅
 *
 */
class FriendInternalFragment(private val listener: VisibilityListener?, private val tabId: Int) : BaseMvpFragment(),
    FriendsPickupContract.PickupListView {

    /**
     * Passes a null listener and tab id 0; with a null listener, loadData does not refresh on its
     * own.
     */
    constructor() : this(null, 0)

    /**
     * Stays null until setPresenter runs; every presenter call uses ?. so loads are skipped while
     * it is null.
     */
    private var presenter: FriendsPickupContract.PickupPresenter? = null

    override fun setPresenter(presenter: FriendsPickupContract.PickupPresenter?) {
        this.presenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var playManager: PlayerWrapper
    private var needsReset = false
    /**
     * Last requested page, 0 after a refresh; the page echoed back to showUserList decides replace
     * (0) versus append (>0).
     */
    private var page = 0
    /**
     * uids already in the list; filterNewUsers consults and fills it.
     */
    private val uidSet = HashSet<String>()
    /**
     * Adapter position of the last row whose audio was toggled, -1 before any; onGreetSent
     * compares against it to choose stop or play.
     */
    private var selectedPosition = -1
    /**
     * Lazy because requireContext only works once the fragment is attached; bindViews is the first
     * to touch it.
     */
    private val mAdapter by lazy { FriendsListAdapter(requireContext(), tabId) }
    /**
     * Snapshot of the FriendFilter values of the last filter-driven refresh; they start at
     * 0/false, so the first reloadIfConfigChanged refreshes unless the filter still holds exactly
     * those values.
     */
    private var cachedAgeMax = 0
    private var cachedAgeMin = 0
    private var cachedIsAuth = false
    private var cachedIsVideoDes = false
    private var cachedProvinceId = 0
    private var cachedCityId = 0
    private lateinit var rechargeHelper: RechargeDialogManager

    override fun getLayoutId(): Int = R.layout.layout_internal_friend

    override fun initPresenters() {
        // playManager and rechargeHelper are lateinit, so they must be set here before
        // setupListeners, onStop or onDestroy use them.
        playManager = PlayerPool.createPlayer(mActivity.applicationContext)
        rechargeHelper = RechargeDialogManager()
        PickupListPresenter(this)
    }

    override fun bindViews() {
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewUser)
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        // Rows change in place when greeted or appended, and zero-length animations keep them from
        // flashing.
        disableItemAnimations(mRecyclerView)
    }

    override fun setupListeners() {
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarting at page 0 makes showUserList replace the list and clear uidSet;
                // re-enabling load-more undoes an earlier empty result.
                page = 0
                presenter?.loadUserList(page, tabId)
                listener?.onShow()
                mRefreshLayout.setLoadmoreFinished(false)
            }
        })
        mAdapter.setItemListener(object : FriendsListAdapter.ItemListener {
            override fun onItemClick(user: FriendsUserBean) {
                // Outside check mode, a moderator who is currently playing opens the live player
                // with rid and, when present, videoPlayUrl; every other click opens the user's
                // profile.
                if (!AppConfig.getInstance().isCheckMode && user.isModerator) {
                    if (user.isPlaying) {
                        val bundle = HashMap<String, String>()
                        bundle["rid"] = user.rid.toString()
                        user.videoPlayUrl?.let { bundle["videoPlayUrl"] = it }
                        Navigator.startLiveMediaPlayer(context, bundle)
                        return
                    }
                }
                OtherInfoActivity.start(context, user.uid)
            }

            override fun onPickupClick(userBean: FriendsUserBean) {
                OperationHelper.build().onEvent("ClickSocialTab_SayHelloButton")
                presenter?.sendGreet(arrayOf(userBean.uid))
            }
        })
        playManager.setListener(object : VideoPlayer2.EmptyListener() {
            override fun onStopped() {
                mAdapter.stopAudioAnimation()
            }

            override fun onError(e: Exception) {
                ToastUtils.showToastRes(R.string.record_play_fail)
            }
        })
        mAdapter.registerSoundListener(object : FriendsListAdapter.SoundListener {
            override fun onGreetClick(bean: FriendsUserBean) {}

            // The running animation is stopped first so only one row animates. Tapping the row
            // that is still playing stops it, and any other tap loads that user's audioUrl.
            // Example: row 3 playing, tap 3 stops; tap 5 loads row 5's audio.
            override fun onGreetSent(bean: FriendsUserBean, position: Int) {
                mAdapter.stopAudioAnimation()
                if (selectedPosition == position && playManager.isPlaying()) {
                    playManager.stop()
                } else {
                    playManager.load(bean.audioUrl)
                    mAdapter.playAudioAnimation()
                }
                selectedPosition = position
            }

            override fun onSoundSelected(position: Int) {}

            override fun onHelloClick(bean: FriendsUserBean) {}
        })
    }

    override fun loadData(bundle: Bundle?) {
        super.loadData(bundle)
        // Only an instance built with a listener loads on its own; one from the no-argument
        // constructor waits for a pull or for reloadIfConfigChanged.
        if (this.listener != null) {
            mRefreshLayout.autoRefresh()
        }
        // Greet results from the shared hub mark matching rows as greeted, and results with a null
        // response are ignored. The subscription ends at ON_DESTROY.
        GreetEventHub.getInstance().observeGreets()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Consumer<GreetResultModel> {
                override fun accept(greetResultModel: GreetResultModel) {
                    if (greetResultModel.response != null) {
                        mAdapter.markGreetedByIds(greetResultModel.ids)
                    }
                }
            })
    }


    override fun getHostActivity(): BaseMFragmentActivity {
        // Requires the host to be a BaseMFragmentActivity; the cast is unchecked.
        return this.activity as BaseMFragmentActivity
    }

    override fun showUserList(
        page: Int, success: Boolean, data: List<FriendsUserBean>, msg: String?
    ) {
        // Spinners end and onHide is scheduled whether the load succeeded or not.
        finishRefreshWithDelay()
        // Raw count before de-duplication. A page of 20 users all already shown appends nothing,
        // yet keeps load-more enabled.
        val originalSize = data.size
        if (success) {
            if (page > 0) {
                val filtered = filterNewUsers(data)
                mAdapter.appendUsers(filtered)
            } else {
                if (needsReset) {
                    needsReset = false
                }
                // A first page starts a fresh list, so uids from earlier pages must not filter it.
                uidSet.clear()
                val filtered = filterNewUsers(data)
                mAdapter.setUsers(filtered)
            }
        } else {
            ToastUtils.showToast(msg)
        }

        if (originalSize > 0) {
            // Reinstalled on each non-empty result; page is incremented before the request, so
            // after a page-0 result the next load asks for page 1.
            mRefreshLayout.setOnLoadmoreListener {
                this.page++
                this.presenter?.loadUserList(this.page, this.tabId)
                this.listener?.onShow()
                this.mRefreshLayout.setLoadmoreFinished(false)
            }
        } else {
            mRefreshLayout.setLoadmoreFinished(true)
        }
        // The empty view shows the desc of the businessTabs entry whose id equals tabId; if none
        // matches, the text is left as it was.
        if (mAdapter.getItemCount() == 0) {
            if (rlEmptyContainer != null) {
                rlEmptyContainer.visibility = View.VISIBLE
            }
            for (model in MFConfig.getInstance().businessTabs) {
                if (model.id == tabId) {
                    if (tvEmptyContent != null) {
                        tvEmptyContent.text = model.desc
                    }
                    break
                }
            }
        } else if (rlEmptyContainer != null) {
            rlEmptyContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Keeps the first occurrence of each uid not yet seen and records it, so duplicates inside one
     * list are dropped too. Example: uidSet {a}, list [a, b, b] returns [b] and leaves uidSet {a,
     * b}.
     */
    private fun filterNewUsers(list: List<FriendsUserBean>): List<FriendsUserBean> {
        val result = ArrayList<FriendsUserBean>()
        for (bean in list) {
            val isNew = if (uidSet.contains(bean.uid)) {
                false
            } else {
                uidSet.add(bean.uid)
                true
            }
            if (isNew) {
                result.add(bean)
            }
        }
        return result
    }

    fun reloadIfConfigChanged() {
        // When any of the six filter values differs from the snapshot, it stores them all and
        // refreshes; any Throwable raised here is caught and dropped.
        try {
            val config = FriendFilter.getInstance()
            if (cachedAgeMax != config.ageMax || cachedAgeMin != config.ageMin || cachedIsAuth != config.isAuth || cachedIsVideoDes != config.isVideoDes || cachedProvinceId != config.provinceId || cachedCityId != config.cityId) {
                cachedAgeMax = config.ageMax
                cachedAgeMin = config.ageMin
                cachedIsAuth = config.isAuth
                cachedIsVideoDes = config.isVideoDes
                cachedProvinceId = config.provinceId
                cachedCityId = config.cityId
                mRefreshLayout.autoRefresh()
            }
        } catch (e: Throwable) {
        }
    }

    override fun showError(code: Int, msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun showRedPacketReward(id: String) {
        // Wraps the task id in a RewardShowBean and posts it with true on the default EventBus for
        // other subscribers to display.
        val rewardShowBean = RewardShowBean()
        rewardShowBean.taskIds = id
        EventBus.getDefault().post(RewardShow(rewardShowBean, true))
    }

    override fun showPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, time: Long) {
        // Only the ids are used to mark rows greeted.
        mAdapter.markGreetedByIds(ids)
    }

    override fun showFirstRechargeDialog(img: String) {
        // A safe cast, so with no BaseMFragmentActivity context, including after detach, no dialog
        // is shown.
        val activity = context as? BaseMFragmentActivity ?: return
        rechargeHelper.showFirstRechargeDialog(activity, img)
    }

    override fun showNoCoinDialog(url: String) {
        finishRefreshWithDelay()
        val activity = context as? BaseMFragmentActivity ?: return
        rechargeHelper.showNoCoinDialog(activity)
    }

    override fun showEditInfoDialog(msg: String) {
        // Each of these prompts first ends any refresh or load-more and schedules onHide.
        finishRefreshWithDelay()
        cn.lormedex.calridex.ui.dialog.AuthDialogHelper.showAuthDialog(context, msg, "editInpersonalPage")
    }

    override fun showAvatarAuditDialog() {
        finishRefreshWithDelay()
        cn.lormedex.calridex.ui.dialog.AuthDialogHelper.showAuthNotice(context, getString(R.string.audit_avatar_before_operate))
    }

    override fun showVerifyDialog() {
        finishRefreshWithDelay()
        cn.lormedex.calridex.ui.dialog.AuthDialogHelper.showLoginPrompt(mActivity)
    }

    override fun onStop() {
        super.onStop()
        // Audio stops whenever the fragment stops, so it does not keep playing in the background.
        pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player that was created in initPresenters.
        playManager.release()
    }

    fun pausePlayback() {
        // Stops audio together with the row animation so the two stay in step; onStop calls this
        // as well.
        playManager.stop()
        mAdapter.stopAudioAnimation()
    }

    private fun disableItemAnimations(view: RecyclerView?) {
        if (view == null) return
        try {
            // All four durations go to 0 and change animations are turned off. A null or
            // non-Simple animator makes the cast throw, and the catch only logs it.
            view.getItemAnimator()?.setAddDuration((0L))
            view.getItemAnimator()?.setChangeDuration((0L))
            view.getItemAnimator()?.setMoveDuration((0L))
            view.getItemAnimator()?.setRemoveDuration(0L)
            (view.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun finishRefreshWithDelay() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadmore()
        // Each call starts its own 1500 ms timer that calls onHide on the main thread; disposal at
        // ON_DESTROY stops it from firing after that.
        val observable = Observable.timer(1500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        observable.subscribe(object : Consumer<Long> {
            override fun accept(tick: Long) {
                listener?.onHide()
            }
        })
    }

}
