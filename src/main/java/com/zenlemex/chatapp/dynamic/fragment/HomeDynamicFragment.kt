/*
 * Hosts the moments tab pager, the publish button, a child tips fragment and a "new moments"
 * remind badge. initView builds the tabs from the config tabs and wires the publish button.
 * loadData starts the button's wiggle animation and fetches the server's newest moment id, which
 * is compared with a locally stored id to decide whether to show the badge. A
 * ClearDynamicRemindEvent from EventBus hides the badge. On the first onResume a publish tip is
 * shown and later hidden through a delayed handler message, and the releaseAnimating flag stops
 * overlapping animations.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.common.StrategyWindowCache
import com.zenlemex.chatapp.dynamic.DynamicPublishManager
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity
import com.zenlemex.chatapp.dynamic.model.DynamicMaxIdBean
import com.zenlemex.chatapp.dynamic.publish.DynamicApi
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicTabPagerAdapter
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.holders.ClearDynamicRemindEvent
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtils

class HomeDynamicFragment : BaseKotlinFragment() {

    /**
     * Message code for hiding the publish tip: it is sent in onResume, matched in handleMessage
     * and removed in onDestroy.
     */
    private val MSG_HIDE_TIP = 153
    private var tabAdapter: DynamicTabPagerAdapter? = null
    private lateinit var mIndicatorViewPager: IndicatorViewPager
    /**
     * Plain field, so the tip appears once per fragment instance, on its first onResume only.
     */
    private var tipShown = false
    /**
     * Set when the wiggle starts and cleared in onAnimationEnd, so loadData and onResume can both
     * call startReleaseAnimation without stacking animations.
     */
    private var releaseAnimating = false

    override fun getLayoutId() = R.layout.fragment_home_dynamic
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        setupTabs()
        requireView().findViewById<TextView>(R.id.tvReleaseDynamic).setOnClickListener(object :
            View.OnClickListener {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View?) {
                // Blocks a second publish while one is uploading; otherwise opens the release
                // screen, and only if the fragment still has a context.
                val uploadManager = DynamicPublishManager.getInstance()
                if (uploadManager.isUploading()) {
                    ToastUtils.showToast(R.string.current_dynamic_publishing_please_wait)
                } else {
                    context?.let { ReleaseDynamicActivity.launcher.launch(it) }
                }

            }

        })

        // The tips fragment goes into the flTips container through the child manager, so its
        // lifecycle follows this fragment.
        FragmentUtils.addFragment(
            childFragmentManager,
            TipsFragment.newInstance(false),
            requireView().findViewById<FrameLayout>(R.id.flTips).id
        )
    }

    private fun setupTabs() {
        val mIndicator = DrawableBar(context, R.drawable.dynamic_bar_selector)
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).setScrollBar(mIndicator)

        val selectColor = ToastUtils.getColor(R.color.a_text_color_333333)
        val normalColor = ToastUtils.getColor(R.color.a_text_color_999999)
        // Selected tabs use the darker colour at 19, unselected ones the lighter colour at 15,
        // following the argument order.
        val tabFactory = HomeDynamicTabFactory().setColor(selectColor, normalColor).setSize(19f, 15f)
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).setOnTransitionListener(tabFactory)

        mIndicatorViewPager = IndicatorViewPager(
            requireView().findViewById<FixedIndicatorView>(R.id.tab_layout),
            requireView().findViewById<ViewPager>(R.id.viewpagerDynamic)
        )

        val tabs = arrayListOf<HomeTabEntity>()
        var hasLong = false
        MFConfig.getInstance().momentTabs.forEach {
            tabs.add(HomeTabEntity(it.name, it.id))
            // Only a name of exactly four characters sets the flag, so a five-character name keeps
            // the narrow width.
            if (it.name.length == 4) {
                hasLong = true
            }
        }
        if (hasLong) {
            // The width is always three slots, whatever the tab count: 3 × 83.5 dp for wide tabs,
            // 3 × 66.5 dp otherwise, each converted to pixels before multiplying.
            requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).layoutParams.width = 3 * dpToPx(83.5)
        } else {
            requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).layoutParams.width = 3 * dpToPx(66.5)
        }
        // The width was changed on the existing layout params, so a new layout pass must be
        // requested for it to apply.
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).requestLayout()

        tabAdapter = DynamicTabPagerAdapter(
            context,
            childFragmentManager,
            tabs
        )
        mIndicatorViewPager.setAdapter(tabAdapter)
        mIndicatorViewPager.setPageOffscreenLimit(3)
    }

    override fun registerEventBus() {
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removes a pending hide-tip message so it cannot run after the fragment is destroyed.
        handler?.removeMessages(MSG_HIDE_TIP)
    }

    override fun onLazyCreate() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearRemind(event: ClearDynamicRemindEvent) {
        tabAdapter?.apply {
            hideRemind()
        }
    }

    override fun loadData() {
        super.loadData()
        startReleaseAnimation()
        subscribeRemind()
    }

    private fun subscribeRemind() {
        // Disposed at ON_DESTROY, so a late reply cannot touch a destroyed fragment.
        DynamicApi.getInstance().maxDynamicId
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<DynamicMaxIdBean>() {
                // Errors are ignored, which leaves the badge unchanged.
                override fun onError(e: Throwable) {
                }

                override fun onNext(bean: DynamicMaxIdBean) {
                    // The server id is cached before the comparison. For example, a server id of
                    // 120 against a local id of 100 shows the badge, while an equal or lower id
                    // changes nothing. This path never hides a badge that is already shown.
                    StrategyWindowCache.getInstance().setMaxDynamicId(bean.maxId)
                    if (bean.maxId > StrategyWindowCache.getInstance().getMaxLocalDynamicId()) {
                        tabAdapter?.apply {
                            showRemind()
                        }
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!tipShown) {
            tipShown = true
            requireView().findViewById<TextView>(R.id.tvPublishTip).visibility = View.VISIBLE
            // Five seconds later the handler receives MSG_HIDE_TIP.
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 5000)

            // 开始动画
            startReleaseAnimation()
        }
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg?.what == MSG_HIDE_TIP) {
            // The message can arrive after the view is gone, when requireView would throw, so the
            // view is checked for null first.
            if (view?.findViewById<TextView>(R.id.tvPublishTip) != null) {
                requireView().findViewById<TextView>(R.id.tvPublishTip).visibility = View.GONE
            }
        }
    }

    private fun startReleaseAnimation() {
        if (!releaseAnimating && view?.findViewById<TextView>(R.id.tvReleaseDynamic) != null) {
            releaseAnimating = true
            // The 21 keyframes are spread evenly over the 1000 ms set below, one every 50 ms. The
            // last six are 0, so the button holds still for the final 250 ms of each cycle.
            val rotate = ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.tvReleaseDynamic),
                "rotation",
                0f, -3.33f, -6.66f, -10f, -5f, 0f, 5f, 10f, 5f, 0f, -5f, -10f, -7.5f, -5f, -2.5f,
                0f, 0f, 0f, 0f, 0f, 0f
            )
            // Six keyframes give steps of 200 ms: the button peaks at 1.2 at 400 ms, is back to 1
            // by 800 ms and holds there.
            val scaleX = ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.tvReleaseDynamic),
                View.SCALE_X,
                1f, 1.1f, 1.2f, 1.1f, 1f, 1f
            )
            val scaleY = ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.tvReleaseDynamic),
                View.SCALE_Y,
                1f, 1.1f, 1.2f, 1.1f, 1f, 1f
            )
            val animatorSet = AnimatorSet()
            animatorSet.interpolator = LinearInterpolator()
            // The set's duration and interpolator are applied to all three child animators.
            animatorSet.duration = 1000
            // A repeat count of 2 plays each child three times, so the whole wiggle lasts about
            // 3000 ms before onAnimationEnd fires.
            rotate.repeatCount = 2
            scaleX.repeatCount = 2
            scaleY.repeatCount = 2
            animatorSet.play(rotate).with(scaleX).with(scaleY)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    releaseAnimating = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            animatorSet.start()
        }
    }
}
