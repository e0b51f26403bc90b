/*
 * Shows the top area of a home tab: the entrance buttons for live, matching, speed dating and
 * family, and a gift broadcast banner fed by MessageBus messages. Incoming FriendGiftModel items
 * go into giftQueue. showNextGift takes one at a time and is held back by handlingGift,
 * viewVisible and any pending MIN_MESSAGE on the fragment handler. addGiftView swaps two reusable
 * item views between rlGift1 and rlGift2 so their LayoutTransitions animate one out while the
 * other comes in. Lifecycle and tab callbacks pause and restore that timer. EventBus events start
 * a chain of dialogs, each path ending with OnSerialDialogDismissEvent, and the recommend dialog's
 * submit starts a greet through PickupHelper, whose results return through the RecommendView
 * callbacks below.
 */
package com.zenlemex.chatapp.friends.fragments

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.calridex.ui.GiftBroadcastCountDownTextView
import cn.lormedex.calridex.ui.dialog.AuthDialogHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lormedex.calridex.ShowMomentEvent
import com.lormedex.calridex.call.RewardShow
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.live.activities.LiveActivity
import tv.zenlemex.core.log.LogUtils
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.AvatarLoopView
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.CountDownHelper
import com.gj.basemodule.utils.ScreenUtils
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.event.ConnectEvent
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.FamilyDetailActivity
import com.zenlemex.chatapp.activity.FamilySquareActivity
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.common.StrategyWindowCache
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupSettingPresenter
import com.zenlemex.chatapp.friends.RecommendContract
import com.zenlemex.chatapp.friends.VisibilityListener
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import com.zenlemex.chatapp.holders.RoomIdHolder
import com.zenlemex.chatapp.holders.ShowEarnMoneyEvent
import com.zenlemex.chatapp.holders.ShowNoCoinTipsEvent
import com.zenlemex.chatapp.holders.ShowStrategyEvent
import com.zenlemex.chatapp.match.activity.MatchFriendActivity
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity
import com.zenlemex.chatapp.model.FriendGiftConvertor
import com.zenlemex.chatapp.model.FriendGiftModel
import com.zenlemex.chatapp.model.FriendGiftModelResult
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.widgets.NoCoinDialog
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.message.MessageBus
import tv.zenlemex.core.message.MessageSource
import tv.zenlemex.core.message.TypedMessageListener
import tv.zenlemex.core.util.ToastUtils
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Implements RecommendContract.RecommendView so the pickup view and PickupHelper can report greet
 * results back into this fragment; it is open so showNoCoinTips can be overridden.
 */
open class HomeTopFragment : BaseKotlinFragment(), RecommendContract.RecommendView {
    /**
     * Only read by pauseAllFragments, which calls pausePlayback on each entry when the tab is
     * unselected.
     */
    private val fragments = ArrayList<FriendInternalFragment>()
    /**
     * Lazily created and scoped to this fragment through NewInstanceFactory, so HomeTopViewModel
     * must have a no-argument constructor; bindViews observes its recommendUsers.
     */
    val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeTopViewModel::class.java) }
    /**
     * Set false by pauseGiftAnimation and true again by restoreGiftIfVisible; while false,
     * showNextGift leaves the queue alone, so broadcasts pile up instead of being shown
     * off-screen.
     */
    private var viewVisible = true
    /**
     * FIFO of waiting broadcasts. The MessageBus listener keeps at most one lock-type item in it,
     * and resetGiftBroadcast appends FriendGiftModel.DEFAULT when nothing is left.
     */
    internal val giftQueue = LinkedBlockingQueue<FriendGiftModel>()
    /**
     * The item view of the pair that was shown last; null until the first addGiftView, which
     * toggles it between the two pair members.
     */
    private var currentUnit: View? = null
    /**
     * Two item views inflated with no parent. While the outgoing one runs its disappearing
     * animation in one container, the other can be added to the second container without being
     * detached first.
     */
    private val giftBroadcastItemPair: Pair<View, View> by lazy {
        val unit1 = layoutInflater.inflate(R.layout.item_gift_broadcast_effect, null)
        val unit2 = layoutInflater.inflate(R.layout.item_gift_broadcast_effect, null)
        Pair(unit1, unit2)
    }
    /**
     * The broadcast currently on screen. Compared with FriendGiftModel.DEFAULT to decide whether a
     * reset is needed and whether the settings-page click is blocked.
     */
    internal var currentGift: FriendGiftModel? = null
    /**
     * Built on the first sendGreetsAndPickup call and reused afterwards; it is also the view
     * passed to PickupHelper.handleResult.
     */
    internal var pickupView: PickupViewImpl<PickupSettingPresenter>? = null
    protected var cachedCount: Int = 0
    /**
     * Written by showPickupResult and compared against the message count in
     * postConnectEventIfCountReached.
     */
    var pickupCount: Int = 0
    /**
     * Assigned in initMembers; showNoCoinDialog and showFirstRechargeDialog would throw
     * UninitializedPropertyAccessException if called before that.
     */
    private lateinit var rechargeHelper: RechargeDialogManager


    //防止重复调用，导致弹窗异常
    internal var handlingGift = false

    /**
     * Toggled only by visibilityListener's onShow and onHide callbacks.
     */
    internal var floatingWindowOpen = false

    private var visibilityListener: VisibilityListener? = null
    /**
     * Created in initMembers with the activity; used only for bgType 3 backgrounds in
     * updateBackgroundEffect.
     */
    private lateinit var svgaParser: SVGAParser

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_top
    }

    /**
     * Creates the helpers that later code reads as lateinit, so it has to run before any broadcast
     * background or recharge dialog is handled.
     */
    override fun initMembers() {
        svgaParser = SVGAParser(mActivity)
        rechargeHelper = RechargeDialogManager()
        visibilityListener = object : VisibilityListener {
            override fun onShow() {
                floatingWindowOpen = true
            }

            override fun onHide() {
                floatingWindowOpen = false
            }
        }

    }


    /**
     * When savedInstanceState is non-null, the task is cleared and the welcome activity is
     * started. The method then returns before EventBus registration, which is why onDestroy checks
     * isRegistered before unregistering.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //系统杀后，重新打开进入启动页
        if (savedInstanceState != null) {
            startActivity(Intent(mActivity, ChatWelcomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            LogUtils.log(TAG, "重新打开启动页")
            return
        }
        // EventBus throws if the same subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @SuppressLint("AutoDispose")
    override fun initWidgets() {
        //女生显示
        if (UserInfoConfig.getInstance().isFemale) {
            handler.postDelayed({ }, 150)
            // Female users also get a TipsFragment placed into the flTips container.
            FragmentUtils.addFragment(childFragmentManager, TipsFragment.newInstance(false), requireView().findViewById<FrameLayout>(R.id.flTips).id)
        }
        val rlGift1 = requireView().findViewById<RelativeLayout>(R.id.rlGift1)
        val rlGift2 = requireView().findViewById<RelativeLayout>(R.id.rlGift2)
        // The transitions must be installed before the first addGiftView so that the first banner
        // already animates in.
        addLayoutTransitions(rlGift1 as ViewGroup, rlGift2 as ViewGroup)

        // In check mode the whole llMatchDate block is removed, so none of the entrance click
        // listeners or loop avatars below are set up.
        if (AppConfig.getInstance().isCheckMode) {
            requireView().findViewById<LinearLayout>(R.id.llTop).removeView(requireView().findViewById<LinearLayout>(R.id.llMatchDate))
        } else {
            val llMatchDateLp = requireView().findViewById<LinearLayout>(R.id.llMatchDate).layoutParams
            // With video matching hidden, the block is 61 dp tall and the speed-dating entry is
            // gone; otherwise it is 91 dp tall and speed dating is shown.
            if (UserInfoConfig.getInstance().hideVideoMatch()) {
                llMatchDateLp.height = ToastUtils.dip2px(61)
                requireView().findViewById<RelativeLayout>(R.id.vSpeedDating).visibility = View.GONE
            } else {
                llMatchDateLp.height = ToastUtils.dip2px(91)
                requireView().findViewById<RelativeLayout>(R.id.vSpeedDating).visibility = View.VISIBLE
            }
            // Reassigning the changed layoutParams makes the new height take effect.
            requireView().findViewById<LinearLayout>(R.id.llMatchDate).layoutParams = llMatchDateLp

            if (UserInfoConfig.getInstance().isHideLive) {
                requireView().findViewById<TextView>(R.id.tvDate1).text = getString(R.string.make_friends_dynamic)
            } else {
                requireView().findViewById<TextView>(R.id.tvDate1).text = getString(R.string.live_make_friends)
            }

            updateEntranceBackgrounds()

            // Route order: when live is hidden, a ShowMomentEvent is posted; otherwise teen mode
            // opens the teen route with into_anti_addiction set to true, and only if neither
            // applies is LiveActivity started.
            requireView().findViewById<RelativeLayout>(R.id.rlDate).setOnClickListener {
                if (UserInfoConfig.getInstance().isHideLive) {
                    EventBus.getDefault().post(ShowMomentEvent())
                } else {
                    // 青少年模式下进入防沉迷页面
                    if (AppPrefs.getInstance().teenMode) {
                        ARouter.getInstance().build("/teen/teen_mode_activity").withBoolean("into_anti_addiction", true).navigation()
                    } else {
                        //直播
                        LiveActivity.LAUNCHER.start(mActivity)
                    }
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rlMatch).setOnClickListener {
                openMatchFriend()
            }
            // 极速约会
            requireView().findViewById<RelativeLayout>(R.id.vSpeedDating).setOnClickListener {
                openVideoSpeedDating()
            }
            requireView().findViewById<RelativeLayout>(R.id.vSquareFamily).setOnClickListener {
                // Repeated taps in quick succession are dropped before the family screen is
                // opened.
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                openFamily()
            }

            // Only when video matching is shown does the avatar loop get ten drawables: boy images
            // for female users and girl images for everyone else.
            if (!UserInfoConfig.getInstance().hideVideoMatch())
            //展示速配的头像
                view?.findViewById<AvatarLoopView>(R.id.vAvatarLoopView)?.images = (
                        if (UserInfoConfig.getInstance().isFemale)
                            arrayListOf(R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.boy4, R.drawable.boy5, R.drawable.boy6, R.drawable.boy7, R.drawable.boy8, R.drawable.boy9, R.drawable.boy10)
                        else
                            arrayListOf(R.drawable.girl1, R.drawable.girl2, R.drawable.girl3, R.drawable.girl4, R.drawable.girl5, R.drawable.girl6, R.drawable.girl7, R.drawable.girl8, R.drawable.girl9, R.drawable.girl10)
                )
        }
        // When app notifications or the notification channel are disabled, a 15-second timer runs
        // on io and delivers on the main thread; its Disposable is released in onDestroy.
        if (!ScreenUtils.isNotificationEnabled(context) || !ScreenUtils.isNotificationChannelEnabled(context)) {
            disposable = Observable.timer(15, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { it.printStackTrace() })
        }
    }

    /**
     * Builds the animations for banner items. An appearing item slides from 46 dp below to 0 while
     * fading in; a disappearing one slides from 0 to 138 dp above (46 × 3) while fading out. At
     * density 2 that is 92 px to 0, and 0 to −276 px. The animators have a null target because
     * LayoutTransition applies them to each child it adds or removes.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun addLayoutTransitions(rlGift1: ViewGroup, rlGift2: ViewGroup) {
        //Declare the animator that will be used to animate the items that are added. Pass in ADDING.
        val valuesHolderTranslateCapping = PropertyValuesHolder.ofFloat("translationY", ToastUtils.dipToPx(46f), 0f)
        val valuesHolderAlphaAdd = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
        val animatorAdd = ObjectAnimator.ofPropertyValuesHolder(null as Any?, valuesHolderTranslateCapping, valuesHolderAlphaAdd)

        //Declare the animator that will be used to animate the items that are removed. Pass in REMOVING.
        val valuesHolderTranslateRemove = PropertyValuesHolder.ofFloat("translationY", 0f, -ToastUtils.dipToPx(46f) * 3)
        val valuesHolderAlphaRemove = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        val animatorRemove = ObjectAnimator.ofPropertyValuesHolder(null as Any?, valuesHolderTranslateRemove, valuesHolderAlphaRemove)

        //Declare the transitions for when items are added or removed from the layout.
        val transitioner = LayoutTransition()
        transitioner.setAnimator(LayoutTransition.APPEARING, animatorAdd)
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, animatorRemove)
        // 不对父布局执行动画
        transitioner.setAnimateParentHierarchy(false)
        // This 1000 ms duration is also what showNextGift reads back to know when the default
        // message's entrance has finished.
        transitioner.setDuration(1000)
        // Each container gets its own LayoutTransition instance, so both can animate at the same
        // time during a swap.
        val transitioner2 = LayoutTransition()
        transitioner2.setAnimator(LayoutTransition.APPEARING, animatorAdd)
        transitioner2.setAnimator(LayoutTransition.DISAPPEARING, animatorRemove)
        transitioner2.setAnimateParentHierarchy(false)
        transitioner2.setDuration(1000)
        rlGift1.layoutTransition = transitioner
        rlGift2.layoutTransition = transitioner2
    }

    /**
     * When hideVideoMatch is true, the "2" background set is used, which fits the shorter 61 dp
     * block; the rlDate background also depends on whether live is hidden.
     */
    private fun updateEntranceBackgrounds() {
        val showNewDating = UserInfoConfig.getInstance().hideVideoMatch()
        val showLive = UserInfoConfig.getInstance().isHideLive
        if (showNewDating) {
            requireView().findViewById<RelativeLayout>(R.id.vSquareFamily).setBackgroundResource(R.drawable.btn_friends_family2)
            requireView().findViewById<RelativeLayout>(R.id.rlDate).setBackgroundResource(if (showLive) R.drawable.btn_moment_live_2 else R.drawable.btn_friends_live2)
            requireView().findViewById<RelativeLayout>(R.id.rlMatch).setBackgroundResource(R.drawable.btn_friends_match2)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.vSquareFamily).setBackgroundResource(R.drawable.btn_friends_family)
            requireView().findViewById<RelativeLayout>(R.id.rlDate).setBackgroundResource(if (showLive) R.drawable.btn_moment_live_1 else R.drawable.btn_friends_live)
            requireView().findViewById<RelativeLayout>(R.id.rlMatch).setBackgroundResource(R.drawable.btn_friends_match)
        }
    }

    internal fun openMatchFriend() {
        MatchFriendActivity.Launcher.start(mActivity)
    }

    /**
     * Besides opening the speed-dating screen, this records the CLICK_VIDEO_MATCHING_IN_HOMEPAGE
     * operation event.
     */
    internal fun openVideoSpeedDating() {
        VideoSpeedDatingActivity.start(requireContext())
        // 埋点：配对首页，点击速配
        OperationHelper.build().onEvent(Constants.CLICK_VIDEO_MATCHING_IN_HOMEPAGE)
    }

    internal fun openFamily() {
        // An fid that is empty or equal to "0" opens the family square list; any other value, for
        // example "123", opens the detail page of that family.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().fid) || TextUtils.equals(UserInfoConfig.getInstance().fid, "0")) {
            mActivity.startActivity(Intent(mActivity, FamilySquareActivity::class.java))
        } else {
            FamilyDetailActivity.start(mActivity, UserInfoConfig.getInstance().fid)
        }
    }

    override fun bindViews() {

        // A content click is ignored during rapid repeat taps. Only broadType 2 or 3 posts a
        // RoomIdHolder with the gift's toRid; other types do nothing.
        val broadcastContentClickAction = { _: View ->
            com.orhanobut.logger.Logger.e("click broadcastContentClickAction")
            // 防快速点击
            if (Utils.isFastDoubleClick()) {
            } else {
                currentGift?.apply {
                    when (broadType) {
                        2, 3 -> EventBus.getDefault().post(RoomIdHolder(toRid))
                    }
                }
            }
        }
        // The settings page is blocked while a non-default gift with lockTime of 10 or more is
        // showing. For example, lockTime 15 returns early, while lockTime 5, a null currentGift
        // (treated as 0) or DEFAULT opens the page with checked set to the current
        // appearsOnGiftBroadcast preference.
        val broadcastSettingPageAction = settingAction@{ _: View ->
            com.orhanobut.logger.Logger.e("click broadcastSettingPageAction")
            // 防快速点击
            if (Utils.isFastDoubleClick()) {
            } else {
                if (currentGift != FriendGiftModel.DEFAULT && (currentGift?.lockTime ?: 0) >= 10)
                    return@settingAction
                ARouter.getInstance().build("/chat/UrlActivity").withString("extra_url",
                        WebConstants.getFullWebMDomain(WebConstants.WEB_HOW_TO_APPEARS_ON_GIFT_BROADCAST + "?checked=" + AppPrefs.getInstance().appearsOnGiftBroadcast)).navigation()
            }
        }

        // The listeners are attached once to both reusable item views, so they stay valid each
        // time addGiftView swaps the views in and out.
        giftBroadcastItemPair.toList()
                .map { Pair(it.findViewById<View>(R.id.vMsgContent), it.findViewById<View>(R.id.vMsgStatus)) }
                .forEach {
                    it.first.setOnClickListener { v -> broadcastContentClickAction(v) }
                    it.second.setOnClickListener { v -> broadcastSettingPageAction(v) }
                }

        // 监听礼物广播
        MessageBus.getInstance().register(this)
        // In check mode, broadType 2 and 3 broadcasts are dropped before queueing. A new lock-type
        // broadcast first removes any queued lock-type ones, so a queue of [A(lock), B, C(lock)]
        // receiving D(lock) becomes [B, D].
        MessageBus.getInstance().registerListener(object : TypedMessageListener<FriendGiftModelResult>(FriendGiftModelResult::class.java) {
            override fun onMessage(source: MessageSource, message: FriendGiftModelResult) {
                val text = message.data
                //体验模式不显示强派对信息
                if (AppConfig.getInstance().isCheckMode && (text.broadType == 2 || text.broadType == 3))
                    return
                // Starts loading the broadcast image as soon as the message arrives, before the
                // item reaches the head of the queue.
                preloadImage(text.img)

                com.orhanobut.logger.Logger.t(TAG).e(giftQueue.toString())
                com.orhanobut.logger.Logger.t(TAG).e("来了一条广播 " + text)
                if (text.isLockTypeBroadcast)// 先过滤，避免头部堵塞
                    giftQueue.removeAll { it.isLockTypeBroadcast }
                giftQueue.offer(text)
                com.orhanobut.logger.Logger.t(TAG).e(giftQueue.toString())

                // If a broadcast is already running or the view is paused, this call returns
                // without change and the new item waits in the queue.
                showNextGift()
            }
        }, "onReceivedGift", this)
        // Observed with this fragment as lifecycle owner; any list that arrives, empty or not,
        // goes to showRecommendUsers.
        viewModel.recommendUsers.observe(this, Observer<List<RecommendUserBean>> { t -> showRecommendUsers(t) })

    }


    /**
     * An empty list shows nothing but posts OnSerialDialogDismissEvent so the dialog chain moves
     * on. Otherwise the show is recorded for the current user id and a non-cancelable-on-touch
     * dialog is built. If context is null after recordShow, nothing is shown and no event is
     * posted.
     */
    internal fun showRecommendUsers(bean: List<RecommendUserBean>) {
        if (bean.isEmpty()) {
            LogUtils.log("mmmm", "发送下一个事件59")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
            return
        }
        StrategyWindowCache.getInstance().recordShow(UserInfoConfig.getInstance().id)
        context?.let { context ->
            OperationHelper.build().onEvent("DisplaySocialTab_RecommendationPopup")
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view_recommend_user, null)
            val dialog = MessageDialog2.Builder(context)
                    .setContentView(dialogView)
                    .setCancelableOnTouchOutside(false)
                    .create()
            val ivDismiss = dialogView.findViewById<ImageView>(R.id.ivClose)
            val gridView = dialogView.findViewById<GridView>(R.id.gridViewUser)
            val llNoShowAgain = dialogView.findViewById<LinearLayout>(R.id.llNoShowAgain)
            val btnSubmit = dialogView.findViewById<NormalButton>(com.sobot.chat.R.id.btnSubmit)
            // sex 1 selects the pickup_boy label; any other value uses pickup.
            if (UserInfoConfig.getInstance().sex == 1) {
                btnSubmit.setText(R.string.pickup_boy)
            } else {
                btnSubmit.setText(R.string.pickup)
            }
            val adapter = RecommendUserAdpater(context, bean.toMutableList())
            llNoShowAgain.setOnClickListener(NoShowAgainClickListener(llNoShowAgain))
            // Grid sizing by count: one user gives one column 100 dp wide, two users give two
            // columns 200 dp wide, and three or more give three columns at the layout's own width.
            if (bean.size == 1) {
                gridView.numColumns = 1
                gridView.layoutParams.width = 100.dpToPx()
                gridView.requestLayout()
            } else if (bean.size == 2) {
                gridView.numColumns = 2
                gridView.layoutParams.width = 200.dpToPx()
            } else {
                gridView.numColumns = 3
            }
            // Every way of closing the dialog goes through this listener, so the chain's next
            // dialog is triggered exactly once per dismissal.
            dialog.setOnDismissListener { EventBus.getDefault().post(OnSerialDialogDismissEvent()) }
            ivDismiss.setOnClickListener(DismissDialogClickListener(dialog))
            btnSubmit.setOnClickListener(SayHelloClickListener(adapter, dialog, this, bean))

            gridView.adapter = adapter
            dialog.show()
        }
    }

    /**
     * The first call builds pickupView, forwarding each callback to the matching method of this
     * fragment, with gift animations and a toast added on success. It also subscribes once to
     * GreetEventHub, auto-disposed at ON_DESTROY. Later calls only start PickupHelper.pickUp,
     * which takes the same hashCode that is given to handleResult.
     */
    internal fun sendGreetsAndPickup(userIds: Array<String>) {
        if (null == pickupView) {
            pickupView = object : PickupViewImpl<PickupSettingPresenter>(hostActivity) {
                override fun showPickupResult(ids: Array<String>, messages: List<PickupResult.MessageBean>, time: Long) {
                    this@HomeTopFragment.showPickupResult(ids, messages, time)
                    playGiftAnimations(this@HomeTopFragment.hostActivity, messages)
                    ToastUtils.show("打招呼成功")
                }

                override fun showNoCoinDialog(url: String) {
                    this@HomeTopFragment.showNoCoinDialog(url)
                }

                override fun showFirstRechargeDialog(img: String) {
                    this@HomeTopFragment.showFirstRechargeDialog(img)
                }

                override fun showEditInfoDialog(msg: String) {
                    this@HomeTopFragment.showEditInfoDialog(msg)
                }

                override fun showAvatarAuditDialog() {
                    this@HomeTopFragment.showAvatarAuditDialog()
                }

                override fun showError(code: Int, msg: String?) {
                    this@HomeTopFragment.showError(code, msg)
                }

                override fun showRedPacketReward(id: String) {
                    this@HomeTopFragment.showRedPacketReward(id)
                }

                override fun showVerifyDialog() {
                    this@HomeTopFragment.showVerifyDialog()
                }
            }

            GreetEventHub.getInstance().observeGreets().`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : BaseObserver<GreetResultModel>() {
                override fun onNext(greetObserverModel: GreetResultModel) {
                    Logger.info("mmmm", "RxGreet onNext")
                    // pickupView is assigned just above, before this subscription exists, and is
                    // never set back to null here, so the non-null assertion holds.
                    PickupHelper.handleResult(hostActivity, greetObserverModel, pickupView!!, null, this@HomeTopFragment.hashCode())
                }
            })
        }

        PickupHelper.pickUp(userIds, hashCode())
    }

    /**
     * pickupCount ends equal to messages.size, so every posted check fires ConnectEvent. An empty list
     * posts nothing.
     */
    override fun showPickupResult(ids: Array<String>, messages: List<PickupResult.MessageBean>, time: Long) {
        // With three messages, three runnables run about 50 ms later. Each sees pickupCount 3 >=
        // 3, so ConnectEvent is posted three times.
        pickupCount = 0
        for (bean in messages) {
            pickupCount++
            handler.postDelayed(Runnable { postConnectEventIfCountReached(messages.size) }, 50.toLong())
        }
    }

    /**
     * The url argument is not used; the recharge list is observed only when the context is a
     * BaseMFragmentActivity, otherwise nothing happens.
     */
    override fun showNoCoinDialog(url: String) {
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.observeRechargeList(it)
        }
    }


    override fun showFirstRechargeDialog(img: String) {
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.showFirstRechargeDialog(it, img)
        }
    }

    override fun showEditInfoDialog(msg: String) {
        AuthDialogHelper.showEditInfoDialog(context, msg, "editInpersonalPage")
    }

    override fun showAvatarAuditDialog() {
        AuthDialogHelper.showAuditAvatarDialog(context, ToastUtils.getString(R.string.audit_avatar_before_operate))
    }

    override fun showVerifyDialog() {
        AuthDialogHelper.showVerifyDialog(context)
    }

    /**
     * The code is ignored; only the message text is shown as a toast.
     */
    override fun showError(code: Int, msg: String?) {
        ToastUtils.show(msg)
    }

    /**
     * Wraps the id in a RewardShowBean's taskIds and posts it as a RewardShow with the flag true.
     */
    override fun showRedPacketReward(id: String) {
        val bean = RewardShowBean()
        bean.taskIds = id
        EventBus.getDefault().post(RewardShow(bean, true))
    }

    /**
     * Holds the notification timer subscription from initWidgets so onDestroy can dispose of it.
     */
    private var disposable: Disposable? = null

    /**
     * The non-null cast throws when the fragment is detached or hosted by an activity of another
     * type.
     */
    override fun getHostActivity(): BaseMFragmentActivity = activity as BaseMFragmentActivity

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun setPresenter(presenter: RecommendContract.RecommendPresenter?) {}

    /**
     * After state restore, the banner falls back to the default message unless DEFAULT is already
     * current.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) {
        resetGiftBroadcast()
    }

    /**
     * Uses >= rather than ==, so a count that has already passed the message count still fires
     * ConnectEvent.
     */
    internal fun postConnectEventIfCountReached(messageCount: Int) {
        if (pickupCount >= messageCount) {
            EventBus.getDefault().post(ConnectEvent())
        }
    }

    internal fun preloadImage(url: String) {
        ImageLoader.getInstance().loadImage(mActivity, null, url)
    }

    override fun onResume() {
        super.onResume()
        restoreGiftIfVisible()
    }

    /**
     * Waits while a broadcast is running, the view is paused, or an end message is pending. If the
     * user opted out of appearing on broadcasts, leading items with their own uid are dropped:
     * [own, own, X] shows X. An empty queue falls back to DEFAULT. A normal item ends after
     * lockTime + 1 seconds, so lockTime 5 sends MIN_MESSAGE after 6000 ms.
     */
    internal fun showNextGift() {
        com.orhanobut.logger.Logger.e("handler has messages: " + handler.hasMessages(MIN_MESSAGE))
        com.orhanobut.logger.Logger.e("isViewVisible: $viewVisible")
        if (handlingGift || !viewVisible || handler.hasMessages(MIN_MESSAGE)) {
        } else {
            var model: FriendGiftModel? = giftQueue.poll()
            if (!AppPrefs.getInstance().appearsOnGiftBroadcast) {//如果设置为不上光效，就过滤掉
                com.orhanobut.logger.Logger.e("不想上广播")
                while (model != null && model.uid == UserInfoConfig.getInstance().id) {
                    com.orhanobut.logger.Logger.e(model.toString())
                    model = giftQueue.poll()
                }
            }

            if (model == null) {
                com.orhanobut.logger.Logger.e("队列中没有更多礼物消息了")
                // resetGiftBroadcast appends DEFAULT and calls back into here once; on that pass
                // the model is DEFAULT and gets shown.
                if (currentGift != FriendGiftModel.DEFAULT) resetGiftBroadcast()
            } else {
                com.orhanobut.logger.Logger.e("开始播放礼物广播")
                currentGift = model
                handlingGift = true
                showGiftBroadcast(model)
                if (model != FriendGiftModel.DEFAULT)
                    scheduleGiftEnd(model.lockTime + 1)
                else {//默认信息在入场动画结束后结束
                    val stopFloatingRun = Runnable { handlingGift = false }
                    val rlGift1 = view?.findViewById<RelativeLayout>(R.id.rlGift1)
                    val duration = rlGift1?.layoutTransition?.getAnimator(LayoutTransition.APPEARING)?.duration ?: 1000L
                    handler.postDelayed(stopFloatingRun, duration)
                }
            }
        }
    }

    /**
     * The early return ends the recursion with showNextGift: once DEFAULT is current, an empty
     * queue leaves the banner unchanged. If a broadcast is still running, the appended DEFAULT
     * waits in the queue like any other item.
     */
    private fun resetGiftBroadcast() {
        if (currentGift == FriendGiftModel.DEFAULT) {
            return
        }
        giftQueue.offer(FriendGiftModel.DEFAULT)
        showNextGift()
    }

    /**
     * lockTime is in seconds and becomes milliseconds here. While this message is pending,
     * showNextGift treats the banner as busy.
     */
    private fun scheduleGiftEnd(lockTime: Int) {
        val message = Message.obtain()
        message.what = MIN_MESSAGE
        handler.sendMessageDelayed(message, lockTime * 1000L)
    }

    /**
     * The end timer of a broadcast lands here: handlingGift is released and the next queued item
     * is tried right away.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            MIN_MESSAGE -> {
                handlingGift = false
                showNextGift()
            }
        }
    }

    /**
     * In check mode, or when live is hidden and broadType is 2 or 3, nothing is drawn. The caller
     * has still set handlingGift and scheduled the end timer, so the queue still waits lockTime +
     * 1 seconds.
     */
    private fun showGiftBroadcast(msg: FriendGiftModel) {
        //检测模式和隐藏直播，派对不显示
        if (AppConfig.getInstance().isCheckMode || (UserInfoConfig.getInstance().isHideLive && (msg.broadType == 2 || msg.broadType == 3))) {
            return
        }

        // DEFAULT shows a fixed string resource. Other gifts are converted by FriendGiftConvertor
        // with a finish listener that redraws the text when its countdown ends.
        val content = if (msg == FriendGiftModel.DEFAULT)
            ToastUtils.getString(R.string.gift_broadcast_default_tips)
        else
            FriendGiftConvertor.convert(msg, object : CountDownHelper.OnFinishListener {
                override fun onFinish() {
                    refreshGiftText()
                }
            })

        // The container becomes visible with the first broadcast shown; restoreGiftIfVisible uses
        // this visibility to choose between resuming and starting fresh.
        if (requireView().findViewById<FrameLayout>(R.id.flGiftCon).visibility != View.VISIBLE)
            requireView().findViewById<android.widget.FrameLayout>(
                    R.id.flGiftCon).visibility = View.VISIBLE

        updateBackgroundEffect(msg)
        addGiftView(requireView().findViewById<RelativeLayout>(R.id.rlGift1),
                requireView().findViewById<RelativeLayout>(R.id.rlGift2),
                content, msg)
    }

    private fun updateBackgroundEffect(msg: FriendGiftModel) {
        // bgType 2 and 4 stop any running SVGA and load bgUrl through Glide into the same view.
        // bgType 3 parses an SVGA from bgUrl asynchronously, and any other value shows the default
        // shape.
        when (msg.bgType) {
            2 ->//背景图
            {
                requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga).stopAnimation(true)
                Glide.with(requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga)).load(msg.bgUrl).into(requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga))
            }
            3 ->//svga
            {
                // Constructing URL throws MalformedURLException if bgUrl is not a valid URL,
                // before the parser is reached.
                svgaParser.parse(URL(msg.bgUrl), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        com.orhanobut.logger.Logger.e("解析成功")
                        // The parse completes asynchronously and may arrive after the view is
                        // gone, so it stops here instead of calling requireView, which would
                        // throw.
                        if (view?.findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga) == null) return
                        val dr = SVGADrawable(videoItem)
                        requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga).visibility = View.VISIBLE
                        requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga).setImageDrawable(dr)
                        requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga).startAnimation()
                    }

                    override fun onError() {
                        com.orhanobut.logger.Logger.e("解析失败")
                        // A failed parse falls back to the plain default shape.
                        showDefaultBackground()

                    }
                })

            }
            4 -> {//背景图
                requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga).stopAnimation(true)
                Glide.with(requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga)).load(msg.bgUrl).into(requireView().findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga))
            }
            else -> {
                showDefaultBackground()
            }
        }
    }

    /**
     * Uses the nullable view so it is harmless when called from a parser callback after the view
     * has been destroyed.
     */
    internal fun showDefaultBackground() {
        view?.findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga)?.stopAnimation(true)
        view?.findViewById<SVGAImageView>(R.id.vGiftBroadcastBgEffectSvga)?.setImageResource(R.drawable.shape_friend_gift)
    }

    /**
     * Redraws only the content text of whichever container currently holds an item, checking
     * rlGift1 first.
     */
    internal fun refreshGiftText() {
        val rlGift1 = view?.findViewById<RelativeLayout?>(R.id.rlGift1)
        val rlGift2 = view?.findViewById<RelativeLayout?>(R.id.rlGift2)
        if (rlGift1 == null || rlGift2 == null) return
        if (rlGift1.childCount > 0) rlGift1.findViewById<TextView>(R.id.vMsgContent).invalidate()
        else if (rlGift2.childCount > 0) rlGift2.findViewById<TextView>(R.id.vMsgContent).invalidate()

    }

    /**
     * Empty content or a missing container adds nothing. Units alternate on each call: null, then
     * first, second, first. The new unit always goes into the empty container: an item in rlGift1
     * is removed and the new one goes into rlGift2, and the reverse; with neither holding one, it
     * goes into rlGift1.
     */
    private fun addGiftView(rlGift1: ViewGroup?, rlGift2: ViewGroup?, content: CharSequence?, model: FriendGiftModel) {
        com.orhanobut.logger.Logger.e("添加控件，开始动画")
        if (content.isNullOrEmpty() || rlGift1 == null || rlGift2 == null) {
            return
        }
        currentUnit = if (currentUnit == giftBroadcastItemPair.first) giftBroadcastItemPair.second else giftBroadcastItemPair.first
        val v = currentUnit
        val vMsgContent = v!!.findViewById<TextView>(R.id.vMsgContent)
        val vMsgStatus = v.findViewById<GiftBroadcastCountDownTextView>(R.id.vMsgStatus)
        updateLineSpacing(arrayListOf(vMsgContent, vMsgStatus), model)
        vMsgContent.text = content
        // LinkMovementMethod lets clickable spans in the converted text receive taps.
        vMsgContent.movementMethod = LinkMovementMethod.getInstance()
        // The status countdown starts from lockTime; pauseGiftAnimation and restoreGiftIfVisible
        // later pause and resume it.
        vMsgStatus.start(model.lockTime)
        vMsgStatus.setTextColor(ToastUtils.getColor(if (model.broadType == 3) R.color.a_text_color_a53107 else R.color.a_text_color_333333))

        // The units were inflated without a parent, so they carry no RelativeLayout params; these
        // give full width, wrap height and vertical centering.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        v.layoutParams = params
        when {
            rlGift1.childCount > 0 -> {
                rlGift1.removeViewAt(0)
                rlGift2.addView(v)
            }
            rlGift2.childCount > 0 -> {
                rlGift2.removeViewAt(0)
                rlGift1.addView(v)
            }
            else -> rlGift1.addView(v, 0)
        }
    }

    /**
     * Despite the name, padding is the line-spacing multiplier: 1.0 for a non-default broadcast
     * whose broadType is not 3, and 1.1 for DEFAULT or broadType 3, while each view's existing
     * extra spacing is kept.
     */
    private fun updateLineSpacing(views: List<TextView>, msg: FriendGiftModel) {
        val padding = if (msg != FriendGiftModel.DEFAULT && msg.broadType != 3) {
            1.0f
        } else {
            1.1f
        }
        views.forEach { vMsg ->
            vMsg.setLineSpacing(vMsg.lineSpacingExtra, padding)
        }
    }

    override fun onPause() {
        super.onPause()
        com.orhanobut.logger.Logger.e("onPause")
        pauseGiftAnimation()
    }

    /**
     * Removing MIN_MESSAGE stops the end timer and pausing the status view freezes its countdown,
     * so restoreGiftIfVisible can later reschedule from what is left.
     */
    private fun pauseGiftAnimation() {
        com.orhanobut.logger.Logger.e("暂停礼物动效")
        viewVisible = false
        handler.removeMessages(MIN_MESSAGE)
        currentUnit?.findViewById<GiftBroadcastCountDownTextView>(R.id.vMsgStatus)?.pause()
    }


    /**
     * Resume happens only when this fragment's tab is the current one in ChatMainActivity, which
     * is the friends tab for female users and the dating tab otherwise. A broadcast already shown
     * is re-timed from its remaining countdown; before any was shown, the next waiting one is
     * shown. handlingGift is cleared either way.
     */
    private fun restoreGiftIfVisible() {
        // In check mode nothing is restored, so after a pause viewVisible stays false and the
        // queue is not processed.
        if (AppConfig.getInstance().isCheckMode) {
            return
        }
        activity?.let {
            // Casts to ChatMainActivity, which throws if the fragment is hosted by any other
            // activity.
            val index = (activity as ChatMainActivity).currentTab
            val tabIndex = if (UserInfoConfig.getInstance().isFemale) ChatMainActivity.friendsTabIndex else ChatMainActivity.datingTabIndex
            if (index == tabIndex) {
                // Without a view there is nothing to restore, and viewVisible stays as it was.
                val currentView = view?.findViewById<android.widget.FrameLayout>(R.id.flGiftCon) ?: return@let
                viewVisible = true
                handlingGift = false
                if (currentView.visibility == View.VISIBLE) {
                    com.orhanobut.logger.Logger.e("恢复礼物动效")
                    currentUnit?.findViewById<GiftBroadcastCountDownTextView>(R.id.vMsgStatus)?.run {
                        resume()
                        // countDown is passed as seconds to scheduleGiftEnd, so a remaining
                        // countDown of 4 posts MIN_MESSAGE after 4000 ms.
                        scheduleGiftEnd(countDown)
                    }
                } else {
                    showNextGift()
                }
            }
        }
    }

    /**
     * Selecting the tab and tapping it again both restore the banner, subject to the current-tab
     * check in restoreGiftIfVisible.
     */
    override fun onTabSelected() {
        com.orhanobut.logger.Logger.e("onTabSelected")
        restoreGiftIfVisible()
    }

    override fun onTabClickAgain() {
        com.orhanobut.logger.Logger.e("onTabClickAgain")
        restoreGiftIfVisible()
    }

    /**
     * Leaving the tab pauses the banner timer and every child fragment's playback.
     */
    override fun onTabUnselect() {
        com.orhanobut.logger.Logger.e("onTabUnselect")
        super.onTabUnselect()
        pauseGiftAnimation()
        pauseAllFragments()
    }

    private fun pauseAllFragments() {
        fragments.forEach {
            it.pausePlayback()
        }
    }

    /**
     * The EventBus check matters because onCreate returns before registering when it restarts from
     * saved state.
     */
    override fun onDestroy() {
        if (disposable != null && disposable?.isDisposed == false)
            disposable?.dispose()
        //注册时绑定在MessageBus上，需要自己解除注册
        MessageBus.getInstance().unregister(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Female users get a NoCoinDialog whose button only dismisses it, and no
     * OnSerialDialogDismissEvent is posted on that path. Every other user skips the dialog and
     * posts the event so the chain continues.
     */
    open fun showNoCoinTips() {
        if (UserInfoConfig.getInstance().isFemale) {
            NoCoinDialog(mActivity, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }).show()
        } else {
            LogUtils.log("mmmm", "发送下一个事件747")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
        }
    }

    /**
     * For female users, the strategy is marked shown for the current id and a non-cancelable 360
     * dp dialog opens with the auto-pickup option preselected. Its buttons toggle that option,
     * open instructions, or submit. Other users only post OnSerialDialogDismissEvent.
     */
    fun showEarnMoneyDialog() {
        if (UserInfoConfig.getInstance().isFemale) {
            StrategyWindowCache.getInstance().markStrategyShown(UserInfoConfig.getInstance().id)
            val dialogView = LayoutInflater.from(context).inflate(R.layout.view_earn_money_dialog, null)
            val llSelect = dialogView.findViewById<View>(R.id.llOpenAutoPickup) as LinearLayout
            llSelect.setSelected(true)
            context?.let { context ->
                val dialog = MessageDialog2.Builder(context)
                        .setContentView(dialogView)
                        .setContentWidth(360.dpToPx())
                        .setCancelableOnTouchOutside(false)
                        .create()
                dialog.setCancelable(false)
                dialog.show()

                llSelect.setOnClickListener(ToggleSelectedClickListener(dialogView, llSelect))
                dialogView.findViewById<ImageView>(R.id.ivDetail).setOnClickListener(MakeMoneyInstructionsClickListener(context))

                dialogView.findViewById<Button>(R.id.btn_send_chest).setOnClickListener(MakeMoneyStrategyClickListener(dialog, context, dialogView, llSelect))
            }
        } else {
            LogUtils.log("mmmm", "发送下一个事件753")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
        }

    }

    /**
     * If the strategy has not been shown for the current user, recommended users are loaded, and
     * the result arrives in showRecommendUsers through the viewModel observer. Otherwise
     * OnSerialDialogDismissEvent is posted right away.
     */
    private fun showStrategyIfNeeded() {
        if (!StrategyWindowCache.getInstance().isStrategyShown(UserInfoConfig.getInstance().id)) {
            viewModel.loadRecommendUsers()
        } else {
            LogUtils.log("mmmm", "发送下一个事件46")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
        }
    }

    /**
     * The three subscribers run on the main thread because each one may build dialogs or touch
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ShowStrategyEvent) {
        showStrategyIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ShowNoCoinTipsEvent) {
        showNoCoinTips()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ShowEarnMoneyEvent) {
        showEarnMoneyDialog()
    }

    override fun showGift(gift: FriendGiftModel) {

    }

    /**
     * This overload, whose list elements are nullable, does nothing; the recommend dialog is built
     * by the internal List<RecommendUserBean> overload fed from the viewModel.
     */
    override fun showRecommendUsers(data: List<RecommendUserBean?>) {

    }

    override fun setAutoPickup(auto: Boolean) {

    }

    companion object {
        /**
         * The what code of the broadcast end message; handleMessage, showNextGift and
         * pauseGiftAnimation all key on it.
         */
        const val MIN_MESSAGE = Int.MIN_VALUE
        private const val TAG = "HomeTopFragment"
    }

}
