/*
 * Builds the friends home screen: a tab strip over a ViewPager holding one discover tab, a greet
 * area, a liked-count label and an auto-pickup open button with a tip that hides after five
 * seconds. The presenter is created in initPresenter and handed back through setPresenter; it
 * toggles auto-pickup on clicks or BooleanFlagHolder events and reports the outcome through
 * setAutoPickup. updateAutoPickupView decides when the button and tip appear, using
 * autoGreetPending to start the hide timer once per hidden-to-shown change and pendingRefresh to
 * defer the check from onLazyLoad to onResume. Parent visibility signals are forwarded to child
 * fragments implementing OnUpdateListener, and a ResourceRef event writes a share message into a
 * local group conversation.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.orhanobut.logger.Logger as j
import com.lormedex.calridex.call.ResourceRef
import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.rong.room.RoomMsgManager
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.zenlemex.chatapp.friends.AutoPickupContract.AutoPickupPresenter
import com.zenlemex.chatapp.friends.AutoPickupContract.AutoPickupView
import com.zenlemex.chatapp.friends.AutoPickupSwitchPresenter
import com.zenlemex.chatapp.friends.viewbinder.FriendTabAdapter
import com.zenlemex.chatapp.holders.BooleanFlagHolder
import com.zenlemex.chatapp.holders.CountHolder
import com.zenlemex.chatapp.holders.DiscoverTabLeftEvent
import com.zenlemex.chatapp.event.AutoPickupSwitchEvent
import com.zenlemex.chatapp.match.activity.MatchLikeActivity
import com.zenlemex.chatapp.model.response.ShareLinkToFamilyResponse
import com.zenlemex.chatapp.user.FamilyRepository
import com.shizhefei.view.indicator.IndicatorViewPager as c
import com.shizhefei.view.indicator.slidebar.ScrollBar
import com.shizhefei.view.indicator.slidebar.DrawableBar as b
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.fragment_home_make_friend.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UIUtils
import java.util.concurrent.TimeUnit

/**
 * 首页交友
 */
class HomeMakeFriendFragment : BaseKotlinFragment(), AutoPickupView {

    /**
     * Stays null until setPresenter runs; each use goes through ?. so a click or event arriving
     * earlier does nothing.
     */
    private var mAutoPickupPresenter: AutoPickupPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getLayoutId() = R.layout.fragment_home_make_friend

    private var tabController: c? = null
    private var tabAdapter: FriendTabAdapter? = null

    override fun initPresenter() {
        //presenter 通过 setPresenter 回传
        AutoPickupSwitchPresenter(this)
    }

    /**
     * Tells the transition listener which TextView in each tab item to recolor and resize; the !!
     * means every tab item layout must contain R.id.tvText.
     */
    class TabTextCreator : OnTransitionTextListener() {
        override fun getTextView(tabItemView: View?, position: Int): TextView {
            return tabItemView!!.findViewById<TextView>(R.id.tvText)
        }
    }

    override fun initViews() {
        val scrollBar = b(context, R.drawable.dynamic_bar_selector)
        tab_layout.setScrollBar(scrollBar as ScrollBar)
        val selectColor = UIUtils.getColor(R.color.a_text_color_333333)
        val unSelectColor = UIUtils.getColor(R.color.a_text_color_999999)
        // With setSize(selectSize, normalTextSize) below, the selected tab text is drawn at 19 and
        // the others at 15, matching the 333333 and 999999 colors above.
        val normalTextSize = 15f
        val selectSize = 19f
        tab_layout.setOnTransitionListener(TabTextCreator().setColor(selectColor, unSelectColor).setSize(selectSize, normalTextSize))
        tabController = c(tab_layout, viewpagerFriend)

        val tabs = ArrayList<HomeTabEntity>()
        tabs.add(HomeTabEntity(UIUtils.getString(R.string.friend_discover), 0))

        // Width is tab count times the converted 66.5dp, so the single tab gets exactly
        // dpToPx(66.5) pixels; requestLayout applies the changed params.
        tab_layout.layoutParams.width = tabs.size * dpToPx(66.5)
        tab_layout.requestLayout()

        tabAdapter = FriendTabAdapter(context, childFragmentManager, tabs)
        tabController!!.setAdapter(tabAdapter)
        // Keeps up to three pages on each side of the current one alive, so child fragments are
        // not recreated when the page changes.
        tabController!!.setPageOffscreenLimit(3)
        // Only when sex is 2 and autoGreet is -1 is the tip shown at start with its hide timer;
        // any other sex leaves autoGreetPending at its false default.
        if (UserInfoConfig.getInstance().sex == 2) {
            if (UserInfoConfig.getInstance().autoGreet == -1) {//显示打开开关提示，并且开启计时器5秒后消失
                autoGreetPending = true
                scheduleAutoTipHide()
            } else autoGreetPending = false
        }
        setDefaultTab(0)
    }

    /**
     * Selects a tab without animation and sets the matching header views; it returns when the
     * adapter or its tab list is null and ignores positions past the last tab, so with one tab
     * only 0 takes effect. A position of 2 or more that passes the size check hides tvMyLike and
     * falls back to page 0.
     */
    private fun setDefaultTab(position: Int) {
        tabAdapter?.getTabs() ?: return
        if ((tabAdapter?.getTabs()!!.size - 1) >= position) {
            when (position) {
                0 -> {
                    flGreet.visibility = View.VISIBLE
                    tvMyLike.visibility = View.GONE
                    //不使用切换动画
                    viewpagerFriend.setCurrentItem(position, false)
                }
                1 -> {
                    flGreet.visibility = View.GONE
                    tvMyLike.visibility = View.VISIBLE
                    viewpagerFriend.setCurrentItem(position, false)
                    // The event is posted 100 ms later through tvMyLike's handler rather than in
                    // the same pass as setCurrentItem.
                    tvMyLike.postDelayed({ EventBus.getDefault().post(DiscoverTabLeftEvent()) }, 100)
                }
                else -> {
                    tvMyLike.visibility = View.GONE
                    viewpagerFriend.setCurrentItem(0, false)
                }
            }
        }
    }

    private fun showPaoAnimation(view: View) {
        view.post(PaoAnimationRunner(view))
    }


    override fun initListeners() {
        //开启自动接待
        tvOpenAutoPickup.setOnClickListener {
            OperationHelper.build().onEvent("ClickSocialTab_OpenAuthorizationButton")
            mAutoPickupPresenter?.toggleAutoPickup(true)
        }
        tvMyLike.setOnClickListener {
            // A second tap in quick succession is dropped so the liked-list screen is not launched
            // twice.
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener
            //进入我心动的
            MatchLikeActivity.Launcher.start(mActivity)
        }
        viewpagerFriend.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Page 0 shows the greet area and re-checks the auto-pickup tip. Other pages hide
                // both tips and post DiscoverTabLeftEvent.
                if (position == 0) {
                    flGreet.visibility = View.VISIBLE
                    tvMyLike.visibility = View.GONE
                    tvDisTip.visibility = View.GONE
                    // Re-run here because updateAutoPickupView requires currentItem 0. Example:
                    // after swiping to page 1 and back, the button shows again, but the tip does
                    // not, since the other branch hid it without clearing autoGreetPending.
                    updateAutoPickupView()
                } else {
                    flGreet.visibility = View.GONE
                    tvMyLike.visibility = View.VISIBLE
                    tvMatchTip.visibility = View.GONE
                    tvAutoTip.visibility = View.GONE
                    EventBus.getDefault().post(DiscoverTabLeftEvent())
                }
            }

        })
    }


    override fun onResume() {
        super.onResume()
        // Finishes a refresh deferred by onLazyLoad; updateAutoPickupView clears the flag itself.
        if (pendingRefresh) {
            updateAutoPickupView()
        }
    }

    override fun onLazyLoad() {
        //视图尚未创建时延后到 onResume 刷新
        if (tvOpenAutoPickup == null) {
            pendingRefresh = true
        } else {
            updateAutoPickupView()
        }
        // Children are told of the lazy load whether or not the refresh was deferred.
        notifyFragmentListeners { it.onParentLazyLoad() }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        notifyFragmentListeners { it.onParentPause() }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        notifyFragmentListeners { it.onParentShow() }
    }

    /**
     * Forwards a parent event to each added child fragment implementing OnUpdateListener. An
     * exception from the manager or any listener is caught, stops delivery to the remaining
     * children, and its message, or its class name when the message is null, goes to j.e.
     */
    private fun notifyFragmentListeners(action: (OnUpdateListener) -> Unit) {
        try {
            this.childFragmentManager.fragments
                .filter { it is OnUpdateListener && it.isAdded }
                .map { it as OnUpdateListener }
                .forEach { action(it) }
        } catch (e: Exception) {
            j.e(e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * True once the hide timer has been started for the current shown state of the open button;
     * keeps updateAutoPickupView from restarting the timer on each refresh.
     */
    private var autoGreetPending = false
    /**
     * Set when onLazyLoad runs before the views are bound; consumed by onResume.
     */
    private var pendingRefresh = false

    private fun updateAutoPickupView() {
        pendingRefresh = false
        // The button shows only when sex is 2, autoGreet is -1, check mode is off and page 0 is
        // current; the first time these hold, the tip is also shown and its hide scheduled. Any
        // failed condition hides both views and resets autoGreetPending, so the tip returns the
        // next time all conditions hold.
        if (UserInfoConfig.getInstance().sex == 2
            && UserInfoConfig.getInstance().autoGreet == -1
            && !AppConfig.getInstance().isCheckMode
            //首页交友tab才显示
            && viewpagerFriend.currentItem == 0
        ) {
            tvOpenAutoPickup.visibility = View.VISIBLE
            if (!autoGreetPending) {
                autoGreetPending = true
                scheduleAutoTipHide()
            }
            return
        }
        tvOpenAutoPickup.visibility = View.GONE
        tvAutoTip.visibility = View.GONE
        autoGreetPending = false
    }

    /**
     * Each call starts its own timer and earlier ones are not cancelled, so the first timer to
     * fire hides the tip.
     */
    private fun scheduleAutoTipHide() {
        tvAutoTip.visibility = View.VISIBLE
        // The timer is tied to the view's ON_DESTROY, so the hide callback never touches tvAutoTip
        // after the view is destroyed.
        Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer<Long> {
                //5秒后隐藏提示
                tvAutoTip.visibility = View.GONE
            })
    }


    override fun getHostActivity(): BaseMFragmentActivity {
        // The cast is unchecked, so the hosting activity must be a BaseMFragmentActivity.
        return activity as BaseMFragmentActivity
    }

    override fun setPresenter(presenter: AutoPickupPresenter?) {
        mAutoPickupPresenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun setAutoPickup(open: Boolean) {
        // Result of a toggle: for sex 2 outside check mode, a closed switch shows both the button
        // and the tip, without starting a hide timer or touching autoGreetPending; otherwise both
        // are hidden.
        if (UserInfoConfig.getInstance().sex == 2
            && !open && !AppConfig.getInstance().isCheckMode
        ) {
            tvOpenAutoPickup.visibility = View.VISIBLE
            tvAutoTip.visibility = View.VISIBLE
        } else {
            tvOpenAutoPickup.visibility = View.GONE
            tvAutoTip.visibility = View.GONE
        }

        // AutoPickupSwitchEvent is posted whether the switch ended open or closed.
        EventBus.getDefault().post(AutoPickupSwitchEvent())
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        //反注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(messageEvent: BooleanFlagHolder) {
        // Applies an external request to open or close auto-pickup; nothing happens until the
        // presenter is set.
        mAutoPickupPresenter?.toggleAutoPickup(messageEvent.isOpen)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(messageEvent: CountHolder) {
        // A count of 3 shows "3"; 0 or a negative count clears the label.
        if (messageEvent.count > 0) {
            tvMyLike.text = messageEvent.count.toString()
        } else tvMyLike.text = ""
    }

    private fun isFirstLaunch(): Boolean {
        // Uses a preference file named after this class's simple name and writes isFirst false on
        // the first read, so only the first call after install returns true.
        val sp = mActivity.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
        val isFirst = sp.getBoolean("isFirst", true)
        if (isFirst) sp.edit().putBoolean("isFirst", false).apply()
        return isFirst
    }

    /**
     * 分享成功后在家族群聊中插入一条分享消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(messageEvent: ResourceRef) {
        // rid must parse as an Int for this request, while the message below passes rid on as
        // text. The subscription is disposed at the fragment's ON_DESTROY.
        FamilyRepository.getInstance().shareToChatRoom(messageEvent.rid.toInt(), messageEvent.type)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ShareLinkToFamilyResponse>() {
                override fun onNext(t: ShareLinkToFamilyResponse) {
                    sendShareMessage(t)
                }

                private fun sendShareMessage(t: ShareLinkToFamilyResponse) {
                    //构造消息对象
                    val type = messageEvent.type
                    val mUserId = UserInfoConfig.getInstance().fid
                    val rId = messageEvent.rid
                    // Stops before building the message, with no insert and no toast, when either
                    // the user fid or rid is empty.
                    if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(rId)) return
                    var previewContent: String? = null
                    // Types 1 and 2 choose different preview strings; any other type leaves
                    // previewContent null.
                    if (type == 1) {
                        previewContent = UIUtils.getString(R.string.zb_open_live_preview_content)
                    } else if (type == 2) {
                        previewContent = UIUtils.getString(R.string.user_open_live_preview_content)
                    }

                    val roomCustMessage: RoomCustomerMessage = RoomCustomerLowMessage.obtainOpenLiveMsg(
                        mUserId
                        , SimpleUserInfo.fromConfig(
                            UserInfoConfig.getInstance(),
                            RoomMsgManager.getInstance().isRoomAdmin(mUserId),
                            t.identity,
                            t.vipLevel
                        ),
                        rId,
                        type,
                        previewContent,
                        "room"//跳转直播间jumpKey
                    )

                    // Writes the message into the local group conversation keyed by the user's own
                    // fid, with status SENT.
                    RongIMClient.getInstance().insertOutgoingMessage(
                        Conversation.ConversationType.GROUP,
                        UserInfoConfig.getInstance().fid,
                        Message.SentStatus.SENT,
                        roomCustMessage, object : RongIMClient.ResultCallback<Message?>() {
                            override fun onSuccess(message: Message?) {


                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {

                            }
                        })
                    UIUtils.showToast("分享成功!")

                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
