/*
 * Builds the message tab: a view pager of conversation and intimacy list pages under a tab
 * indicator, a connection-status banner, and search and close buttons. initView styles the
 * indicator and creates the page adapter. The base class's hooks then start the login broadcast
 * receiver and the connection observer. Login changes, tab shows and reconnects all end in
 * forEachChildFragment, which reaches the live list pages through childFragmentManager after a
 * short delay. The view cache, the refresh timer and refreshCount are state shared across these
 * paths.
 */
package com.lormedex.calridex.fragments

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.listener.FragmentVisibilityListener
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.receiver.LoginStatusChangeReceiver
import com.gj.rong.RongCloudDelegate
import com.gj.rong.activity.ChatSearchActivity
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConnectionStatusEvent
import com.gj.rong.conversations.ConversationListFragment
import com.gj.rong.conversations.ConversationItemClickListener
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.intimacy.IntimacyListFragment
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.ColorBar
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.rong.imlib.RongIMClient
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

/**
 * A non-null listener switches the screen to the modal style (close button, no search, centred
 * indicator, rounded background) and is also handed to every page through the adapter; it travels
 * only through the constructor, not the arguments bundle.
 */
class MessageFragment(val listener: ConversationItemClickListener? = null) : BaseKotlinFragment(), FragmentVisibilityListener {

    /** The main screen's message tab: showing it or tapping it again schedules the refresh below. */
    override fun onTabShown() = scheduleRefresh()

    override fun onTabHidden() {}

    override fun onTabReselected() = scheduleRefresh()


    /**
     * Scoped to the activity, so every fragment of that activity that asks for MessageViewModel
     * this way gets the same instance; NewInstanceFactory needs a no-argument constructor.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java)
    }


    /**
     * Tells the transition listener which TextView inside each tab item to recolour and resize; a
     * null tab view makes the forced unwrap throw.
     */
    class TabItemTextLocator : OnTransitionTextListener() {
        override fun getTextView(tabItemView: View?, position: Int): TextView {
            return tabItemView!!.findViewById(R.id.tvText) as TextView
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    /**
     * Both lateinit fields are set only in initView, so reading them earlier throws.
     */
    private lateinit var indicatorViewPager: IndicatorViewPager
    private lateinit var adapter: MessagePageAdapter

    override fun initView() {
        val selectColor: Int
        val unSelectColor: Int
        val selectSize: Float
        // Unselected tabs are 15 in both styles; the selected size differs, 17 with a listener and
        // 19 without.
        val unSelectSize = (15f)
        if (listener != null) {
            findCachedView(R.id.vClose)!!.visibility = View.VISIBLE
            findCachedView(R.id.vSearch)!!.visibility = View.GONE
            selectSize = (17f)
            // The centring rule is added only when the indicator sits in a RelativeLayout; other
            // parent types keep their params unchanged.
            val params = findCachedView(R.id.vViewPagerIndicator)!!.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }
            (findCachedView(R.id.container_conversations) as LinearLayout).setBackgroundResource(R.drawable.bg_top_corner)
        } else {
            findCachedView(R.id.vClose)!!.visibility = View.GONE
            selectSize = (19f)
            (findCachedView(R.id.vViewPagerIndicator) as FixedIndicatorView).setScrollBar(DrawableBar(context,
                R.drawable.dynamic_bar_selector)) //设置滚动条
            (findCachedView(R.id.container_conversations) as LinearLayout).setBackgroundColor(ToastUtils.getColor(R.color.rong_bg_color))
        }
        // Runs after both branches, so in check mode its 2 dp ColorBar replaces any DrawableBar
        // set above.
        if (AppConfig.getInstance().isCheckMode) {
            //审核模式下，宽度/=2
            findCachedView(R.id.vViewPagerIndicator)!!.layoutParams = findCachedView(R.id.vViewPagerIndicator)!!.layoutParams.apply { width /= 2 }
            (findCachedView(R.id.vViewPagerIndicator) as FixedIndicatorView).setScrollBar(ColorBar(context, ToastUtils.getColor(R.color.a_bg_color_ffffff),
                ToastUtils.dpToPx(2))) //设置滚动条
        }
        selectColor = ToastUtils.getColor(R.color.a_text_color_333333)
        unSelectColor = ToastUtils.getColor(R.color.a_text_color_999999)
        val colorBarPagerTitleView = TabItemTextLocator().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize)
        (findCachedView(R.id.vViewPagerIndicator) as FixedIndicatorView).setOnTransitionListener(colorBarPagerTitleView) //设置页卡切换及颜色渐变监听
        indicatorViewPager = IndicatorViewPager(findCachedView(R.id.vViewPagerIndicator) as FixedIndicatorView?, findCachedView(R.id.vMsgViewPager) as ViewPager?)
        // A missing "extra_anchor" argument gives a null model.
        adapter = MessagePageAdapter(requireContext(), childFragmentManager, arguments?.getParcelable<RongModel>("extra_anchor") as? RongModel, listener)
        indicatorViewPager.setAdapter(adapter)
        // An off-screen limit equal to the page count keeps every page alive, so
        // forEachChildFragment finds all pages and not only the neighbours of the current one.
        indicatorViewPager.setPageOffscreenLimit(adapter.count)

    }

    override fun initLoginReceiver() {
        // onDestroy unregisters the receiver created here, so this hook must have run first,
        // because the field is lateinit.
        registerLoginReceiver()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun observeConnectionStatus() {
        // Observation is bound to the fragment's own lifecycle rather than the view's, so it lasts
        // until the fragment is destroyed.
        viewModel.messageState.observe(object : LifecycleOwner {
            override fun getLifecycle(): Lifecycle = this@MessageFragment.lifecycle
        }, Observer {
            val status = it as ConnectionStatusEvent
            (findCachedView(R.id.tvServerConnectStatus) as TextView).visibility = if (status.isConnected) View.GONE else View.VISIBLE
            val connectStatus = status.statusText
            // A null statusText leaves the banner showing its previous text; only its visibility
            // changes.
            if (connectStatus != null)
                (findCachedView(R.id.tvServerConnectStatus) as TextView).text = connectStatus
        })
        findCachedView(R.id.vSearch)!!.setOnClickListener {
            openSearch()
        }

        findCachedView(R.id.vClose)!!.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun openSearch() {
        // Taps that ToastUtils.isFastClick(200) flags are dropped, so quick repeats open at most
        // one search screen.
        if (ToastUtils.isFastClick(200)) {
            return
        }
        ChatSearchActivity.start(requireContext())
    }

    private lateinit var loginStatusChangeReceiver: LoginStatusChangeReceiver
    private fun registerLoginReceiver() {
        val filter = IntentFilter()
        // This action string must match the one the login broadcast is sent with, or the listener
        // never fires.
        filter.addAction("login_status_change_action")
        loginStatusChangeReceiver = LoginStatusChangeReceiver()
        loginStatusChangeReceiver.setListener(object : LoginStatusChangeReceiver.LoginStatusListener {
            override fun onStatusChanged(loginStatus: Int) {
                // For status 1 the pages refresh after forEachChildFragment's 50 ms delay, and the
                // reconnect follows about 1000 ms after the broadcast.
                if (loginStatus == 1) {
                    forEachChildFragment {
                        when (it) {
                            is ConversationListFragment -> it.refreshData()
                            is IntimacyListFragment -> it.loadMore()
                        }
                    }
                    handler.postDelayed({
                        reconnectRongCloud()
                    }, 1000)
                } else {
                    // Any status other than 1 logs the IM client out.
                    RongIMClient.getInstance().logout()
                }
            }
        })
        mActivity.registerReceiver(loginStatusChangeReceiver, filter)
    }

    private fun unregisterLoginReceiver() {
        mActivity.unregisterReceiver(loginStatusChangeReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLoginReceiver()
        // Disposing the pending refresh timer stops its callback from running after the fragment
        // is destroyed.
        disposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * 登录成功后重连 RongCloud
     */
    private fun reconnectRongCloud() {
        Logger.d(tag, "reConnectRongCloud")
        // The token is read at call time from UserInfoConfig; only success triggers a list
        // refresh, while errors and a bad token are just logged.
        RongCloudDelegate.getInstance().connect(UserInfoConfig.getInstance().ryToken, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {
                Logger.d(tag, "reConnectRongCloud onSuccess")
                refreshConversationLists()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Logger.d(tag, "reConnectRongCloud onError : " + errorCode.value)
            }

            override fun onTokenIncorrect() {
                Logger.d(tag, "reConnectRongCloud onTokenIncorrect")
            }
        })
    }

    /**
     * refreshCount counts the calls that landed inside one 200 ms window; disposable holds that
     * window's timer.
     */
    private var refreshCount = 1
    private var disposable: Disposable? = null

    // 200ms 内重复调用时计数递增；计时结束后计数为 1 走 onVisible，否则通知子列表页
    @SuppressLint("AutoDispose")
    override fun scheduleRefresh() {
        // Example: a show at 0 ms finds no timer, sets count 1 and starts one. A reselect at 120
        // ms finds it still running, disposes it, sets count 2 and restarts it, so at 320 ms the
        // pages jump to their latest unread. A later single call finds the finished timer already
        // disposed and resets the count to 1, so it leads to onVisible.
        if (null != disposable) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
                disposable = null
                refreshCount++
            } else {
                refreshCount = 1
            }
        } else {
            refreshCount = 1
        }
        disposable = Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (refreshCount == 1) {
                onVisible()
            } else {
                forEachChildFragment {
                    when (it) {
                        is ConversationListFragment -> it.jumpToLatestUnread()
                        is IntimacyListFragment -> it.locateLatestUnread()
                    }
                }
            }
        }
    }

    /**
     * Public so that the reconnect callback and onVisible share one reload path for both page
     * types.
     */
    fun refreshConversationLists() {
        forEachChildFragment {
            when (it) {
                is ConversationListFragment -> it.refreshList()
                is IntimacyListFragment -> it.reloadConversations()
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        refreshConversationLists()
    }

    private fun forEachChildFragment(doSomething: (fragment: Fragment) -> Unit) {
        // The 50 ms post lets callers run before the pages attach; isAdded is checked again when
        // it fires, so a detached fragment does nothing.
        handler.postDelayed({
            if (isAdded) {
                // Only the two list page types that are themselves added get the action; other
                // child fragments are skipped.
                childFragmentManager.fragments.filter { (it is ConversationListFragment || it is IntimacyListFragment) && it.isAdded }.forEach {
                    doSomething(it)
                }
            }
        }, 50)
    }
    private var viewCache4: HashMap<Int, View?>? = null
    /**
     * Before the view exists this returns null without caching; a stored null counts as a miss, so
     * an absent id is looked up again on every call.
     */
    override fun findCachedView(pageKeyID: Int): View? {
        if (viewCache4 == null) {
            viewCache4 = HashMap()
        }
        var view = viewCache4!![pageKeyID]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(pageKeyID)
            viewCache4!![pageKeyID] = view
        }
        return view
    }
    override fun clearViewCache() {
        viewCache4?.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing on view destruction keeps views from an old hierarchy from being returned after
        // the view is recreated.
        clearViewCache()
    }
    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param model 主播参数 null作为空判断
         * @param listener 监听器 [ConversationItemClickListener]
         * @return A new instance of fragment MessageFragment.
         */
        @JvmStatic
        fun newInstance(model: RongModel?, listener: ConversationItemClickListener): MessageFragment {
            // The listener goes through the constructor and the model through the arguments under
            // the key initView reads; a null model is stored as is.
            val fragment = MessageFragment(listener)
            val args = Bundle()
            args.putParcelable("extra_anchor", model)
            fragment.arguments = args
            return fragment
        }
    }


}
