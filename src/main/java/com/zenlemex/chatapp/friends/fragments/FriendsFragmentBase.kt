/*
 * Hosts the social tab screen: a tab strip and pager of FriendInternalFragment pages built from
 * the business tabs in MFConfig, plus rank and filter buttons. initPresenters must run before
 * bindViews, because refreshTabs hands the fragmentListener created there to every page, and
 * bindViews creates tabIndicator before calling refreshTabs. EventBus events delivered on the main
 * thread rebuild the tabs when the config loads, reload the current page when the filter changes,
 * and jump to a named tab. Presenter callbacks arrive through the RecommendView methods and mostly
 * become dialogs, toasts or further EventBus posts.
 */
package com.zenlemex.chatapp.friends.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.call.RewardShow
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.lormedex.calridex.ext.dpToPx
import cn.lormedex.calridex.ui.dialog.AuthDialogHelper
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.event.ConnectEvent
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.FriendFilterActivity
import com.zenlemex.chatapp.activity.GoddessAndRichRankActivity
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.friends.FriendPagerAdapter
import com.zenlemex.chatapp.friends.PickupSettingPresenter
import com.zenlemex.chatapp.friends.RecommendContract
import com.zenlemex.chatapp.friends.VisibilityListener
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.event.FilterChangedEvent
import com.zenlemex.chatapp.holders.ShowActiveTabEvent
import com.zenlemex.chatapp.model.FriendGiftModel
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.user.FriendFilter
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGAParser
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import tv.zenlemex.core.log.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtils

open class FriendsFragmentBase : BaseKotlinFragment(), RecommendContract.RecommendView {

    private lateinit var svgaParser: SVGAParser
    private lateinit var rechargeHelper: RechargeDialogManager
    /**
     * Passed to every page in refreshTabs; its two callbacks only toggle sessionActive.
     */
    private var fragmentListener: VisibilityListener? = null
    private var sessionActive = false // fragment可见
    /**
     * Parallel to internalFragments by index: tabNames[i] names page internalFragments[i], and
     * refreshTabs fills both together.
     */
    private val tabNames = arrayListOf<String>()
    private val internalFragments = arrayListOf<FriendInternalFragment>()
    private var tabIndicator: IndicatorViewPager? = null

    /**
     * Written by showPickupResult and setPickupCount; getPickupCount returns whichever wrote last.
     */
    private var pickupCount = 0

    protected var mPresenter: RecommendContract.RecommendPresenter? = null
    private var firstLoad = true

    override fun setPresenter(presenter: RecommendContract.RecommendPresenter?) {
        this.mPresenter = presenter
    }

    override fun initPresenters() {
        // The presenter instance is not kept here; mPresenter is assigned only when setPresenter
        // is called.
        PickupSettingPresenter(this)
        svgaParser = SVGAParser(mActivity)
        rechargeHelper = RechargeDialogManager()
        fragmentListener = object : VisibilityListener {
            override fun onShow() {
                sessionActive = true
            }

            override fun onHide() {
                sessionActive = false
            }
        }

    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_female_friends
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system is restoring this fragment; instead of rebuilding,
        // the whole task is cleared and the welcome activity starts fresh, and the method returns
        // before registering with EventBus.
        if (savedInstanceState != null) {
            // 被系统回收后重建，重新打开启动页
            val intent = Intent(mActivity, ChatWelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            AnalyticsLogger.log("重新打开启动页")
            return
        }

        // Guarded so a repeated onCreate on the same instance does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @SuppressLint("AutoDispose")
    override fun bindViews() {

        if (AppConfig.getInstance().isCheckMode)
            rootView.findViewById<ImageView>(R.id.ivFilterType).visibility = View.GONE


        val scrollView = DrawableBar(context, R.drawable.dynamic_bar_selector)
        rootView.findViewById<FixedIndicatorView>(R.id.tab_layout).setScrollBar(scrollView)

        val colorTabSelect = ToastUtils.getColor(R.color.a_text_color_333333)
        val colorTabNormal = ToastUtils.getColor(R.color.a_text_color_999999)

        // Selected tabs get the darker colour at size 19, unselected ones the lighter colour at
        // size 15; TabTextFactory tells the listener which TextView to change.
        rootView.findViewById<FixedIndicatorView>(R.id.tab_layout).setOnTransitionListener(TabTextFactory().setColor(colorTabSelect, colorTabNormal).setSize(19f, 15f))

        // The strip width is fixed at three times 66.5 dp, independent of how many tabs
        // refreshTabs creates.
        rootView.findViewById<FixedIndicatorView>(R.id.tab_layout).layoutParams.width = 66.5.dpToPx() * 3
        rootView.findViewById<FixedIndicatorView>(R.id.tab_layout).requestLayout()

        // Must exist before refreshTabs runs, since refreshTabs dereferences tabIndicator with !!.
        tabIndicator = IndicatorViewPager(rootView.findViewById<FixedIndicatorView>(R.id.tab_layout), rootView.findViewById<ViewPager>(R.id.viewpager))

        refreshTabs()

        // The icon's selected state mirrors FriendFilter.hasChanged(); the FilterChangedEvent
        // handler keeps it current afterwards.
        rootView.findViewById<ImageView>(R.id.ivFilterType).isSelected = FriendFilter.getInstance().hasChanged()

        if (AppConfig.getInstance().isCheckMode) {
            rootView.findViewById<ImageView>(R.id.ivFilterType).visibility = View.GONE
        } else {
            rootView.findViewById<ImageView>(R.id.ivFilterType).visibility = View.VISIBLE
        }

        // Only users not marked female get the tips panel, added as a child fragment into flTips.
        if (!UserInfoConfig.getInstance().isFemale) {
            FragmentUtils.addFragment(childFragmentManager, TipsFragment.newInstance(false), rootView.findViewById<FrameLayout>(R.id.flTips).id)
        }
    }

    /**
     * Rebuilds every page from scratch: both lists are cleared and refilled from businessTabs in
     * order, then a new adapter replaces the old one. Needs fragmentListener from initPresenters
     * and tabIndicator from bindViews; an empty tab list yields an empty pager.
     */
    fun refreshTabs() {
        internalFragments.clear()
        tabNames.clear()
        for (tab in MFConfig.getInstance().businessTabs) {
            internalFragments.add(FriendInternalFragment(fragmentListener!!, tab.id))
            tabNames.add(tab.name)
        }
        tabIndicator!!.setAdapter(FriendPagerAdapter(mActivity, childFragmentManager, internalFragments))
        // Keeps up to four pages on each side of the current one alive instead of destroying them.
        tabIndicator!!.setPageOffscreenLimit(4)
    }

    override fun setupListeners() {
        rootView.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Only the page being switched to is asked to reload; the pages left behind are
                // untouched.
                internalFragments[position].reloadIfConfigChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {

                // When a released swipe settles, playback is paused on every page; any exception
                // from a page is swallowed so the scroll goes on.
                if (ViewPager.SCROLL_STATE_SETTLING == state) {
                    try {
                        hideAllFragments()
                    } catch (e: Exception) {
                    }

                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        rootView.findViewById<ImageView>(R.id.ivRank).setOnClickListener {
            // Repeated taps within the fast-click window are ignored, so the activity is not
            // started twice.
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }
            //跳转到排行榜
            GoddessAndRichRankActivity.start(mActivity)
        }
        rootView.findViewById<ImageView>(R.id.ivFilterType).setOnClickListener {
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }
            FriendFilterActivity.start(mActivity)
        }

    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Logs an analytics event each time data loading runs for this tab.
        OperationHelper.build().onEvent("DisplaySocialTab") // 进入社交tab
    }

    fun setPickupCount(count: Int) {
        this.pickupCount = count
    }

    fun getPickupCount(): Int {
        return this.pickupCount
    }


    /**
     * Resets pickupCount, then counts every message and posts one delayed check per message. The
     * loop ends before any 50 ms runnable runs, so each sees pickupCount equal to message.size:
     * with 3 messages, 3 ConnectEvent posts go out to refresh the conversation list. An empty list
     * posts nothing and leaves pickupCount at 0.
     */
    override fun showPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, timestamp: Long) {
        pickupCount = 0
        for (bean in message) {
            pickupCount++
            rootView.postDelayed(object : java.lang.Runnable {
                override fun run() {
                    if (pickupCount >= message.size) {
                        //会话列表通知刷新
                        EventBus.getDefault().post(ConnectEvent())
                    }
                }
            }, 50)
        }

    }

    override fun setAutoPickup(autoPickup: Boolean) {
    }


    override fun showGift(gift: FriendGiftModel) {
    }

    override fun showRecommendUsers(user: List<RecommendUserBean?>) {
    }

    /**
     * Shown only when the context is a BaseMFragmentActivity; any other or a null context does
     * nothing.
     */
    override fun showFirstRechargeDialog(img: String) {
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.showFirstRechargeDialog(it, img)
        }
    }

    /**
     * Same host check as showFirstRechargeDialog.
     */
    override fun showNoCoinDialog(url: String) {
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.showNoCoinDialog(it)
        }
    }

    override fun showEditInfoDialog(msg: String) {
        AuthDialogHelper.showMessageDialog(context, msg, "editInpersonalPage")
    }

    override fun showAvatarAuditDialog() {
        AuthDialogHelper.showAuditDialog(context, ToastUtils.getString(R.string.audit_avatar_before_operate))
    }

    override fun showVerifyDialog() {
        AuthDialogHelper.showAuthDialog(context)
    }

    override fun showError(type: Int, error: String?) {
        ToastUtils.showToast(error)
    }

    /**
     * Wraps the task id in a RewardShowBean and broadcasts it on EventBus with the flag true, for
     * whichever subscriber shows rewards.
     */
    override fun showRedPacketReward(id: String) {
        val reward = RewardShowBean()
        reward.taskIds = id
        EventBus.getDefault().post(RewardShow(reward, true))
    }

    /**
     * The cast throws if the fragment is detached or hosted by another activity type.
     */
    override fun getHostActivity(): BaseMFragmentActivity {
        return activity as BaseMFragmentActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Leaving the outer tab pauses playback on every page, like the settle handler in
     * setupListeners.
     */
    override fun onTabUnselect() {
        Logger.debug("onTabUnselect")
        super.onTabUnselect()
        hideAllFragments()
    }

    private fun hideAllFragments() {
        for (fragment in internalFragments) {
            fragment.pausePlayback()
        }
    }

    /**
     * Points the tab transition listener at the tv_text view of each tab item, whose colour and
     * size it changes.
     */
    class TabTextFactory internal constructor() : OnTransitionTextListener() {
        override fun getTextView(tabItemView: View, position: Int): TextView {
            return (tabItemView.findViewById<View>(R.id.tv_text) as TextView)
        }
    }

    override fun onDestroy() {
        // Checked because onCreate returns before registering when the fragment is being restored.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Config finished loading, so the tab list may differ and all pages are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        refreshTabs()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: FilterChangedEvent) {
        rootView.findViewById<ImageView>(R.id.ivFilterType).isSelected = FriendFilter.getInstance().hasChanged()
        val curIndex = tabIndicator?.currentItem
        for (index in 0 until internalFragments.size) {
            if (curIndex != null && index == curIndex) {
                internalFragments[index].reloadIfConfigChanged()
                break
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: ShowActiveTabEvent) {
        for (index in 0 until internalFragments.size) {
            if (tabNames[index] == "活跃") {
                tabIndicator?.setCurrentItem(index, false)
                break
            }
        }

    }


}
