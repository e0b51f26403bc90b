/*
 * Shows a banner of welfare entries in a live room and counts down the new-user entry.
 * refreshBanner builds the entry list from the stored beginner deadline and hides the layout when
 * the list is empty. Otherwise it binds each page through a BannerView view holder that loads the
 * icon, sends clicks to the WelfareClickListener and calls updateTimeText. The first bind with
 * less than a day left starts a one-minute timer: each tick rewrites Welfare.time and rebinds the
 * pages, and completion calls refreshBanner again. Hiding the layout through setVisibility cancels
 * that timer and lets the next bind start a new one.
 */
package com.lormedex.calridex.live.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.lormedex.calridex.R
import com.lormedex.calridex.live.model.Welfare
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.TimeUtils
import com.gj.basemodule.image.ImageLoader
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.item_welfare.view.*
import kotlinx.android.synthetic.main.layout_welfare.view.*

import tv.zenlemex.core.util.ToastUtils
import tv.zenlemex.core.log.Logger

class LiveWelfareLayout : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Inflated with attachToRoot true, so the synthetic ids activityViewPager and
        // pagerIndicator resolve on this view itself.
        LayoutInflater.from(context).inflate(R.layout.layout_welfare, this, true)
    }

    private var clickListener: WelfareClickListener? = null

    /**
     * 计时器,主要用于新用户福利的倒计时
     */
    private var timerDisposable: Disposable? = null

    /**
     * Set once updateTimeText has started a countdown, and cleared only by setVisibility with a
     * non-visible value.
     */
    private var countdownStarted = false

    /**
     * 新用户福利
     */
    private fun buildNewUserWelfare(): Welfare? {
        // Seconds left. The deadline is compared as epoch seconds, since the clock is divided down
        // from milliseconds.
        val diff = UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000
        // One minute or less gives no entry, so a countdown that starts at zero minutes is never
        // shown.
        if (diff <= 60) {
            return null
        }
        // An empty configured jump URL falls back to the new-user welfare page on the web domain.
        val jumpUrl = with(AppConfig.getInstance().newUserIconJumpUrl) {
            if (TextUtils.isEmpty(this)) {
                WebConstants.getFullWebMDomain(WebConstants.NEW_USER_WELFARE)
            } else {
                this
            }
        }
        // A null image marks this as the new-user entry, and both onBindView and the click handler
        // branch on that.
        return Welfare(null, jumpUrl, time = diff)
    }

    /**
     * Returns null when no first-charge info is stored or it is flagged hidden. Otherwise the
     * image is the prefix joined with the file name, and the URL is resolved against the web
     * domain.
     */
    fun getFirstChargeWelfare(): Welfare? {
        val firstCharge = UserInfoConfig.getInstance().encourageFirstRechargeInfo
        return if (firstCharge == null || !firstCharge.isShow) {
            null
        } else Welfare(
            firstCharge.imagePrefix + firstCharge.portalImageName,
            WebConstants.getFullWebMDomain(firstCharge.url)
        )
    }

    /**
     * 刷新Banner
     */
    private fun refreshBanner() {
        val welfares = ArrayList<Welfare>()
        (buildNewUserWelfare())?.let {
            //新用户福利
            welfares.add(it)
        }
        // Assigning visibility goes through the overridden setVisibility, so an empty list also
        // cancels any running timer.
        if (welfares.size == 0) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        activityViewPager.pagerIndicator = pagerIndicator

        // A single page neither auto-plays nor shows the indicator.
        if (welfares.size == 1) {
            activityViewPager.isAutoPlayable = false
            pagerIndicator.visibility = View.GONE
        } else {
            pagerIndicator.visibility = View.VISIBLE
            activityViewPager.isAutoPlayable = true
        }
        activityViewPager.setViewHolder(object : BannerView.ViewHolder {
            override fun createView(i: Int): View {
                return LayoutInflater.from(this@LiveWelfareLayout.context).inflate(R.layout.item_welfare, null)
            }

            override fun onBindView(view: View, position: Int) {
                view.run {
                    val welfare = welfares[position]
                    // The params object is edited and then reassigned below so the new bottom
                    // margin takes effect.
                    val params = ivImage.layoutParams as RelativeLayout.LayoutParams
                    if (welfare.image == null) {
                        //新用户加载默认资源
                        if (TextUtils.isEmpty(AppConfig.getInstance().newUserIcon)) {
                            ImageLoader.instance().loadResource(this@LiveWelfareLayout.context, ivImage, R.drawable.icon_live_new_az_142)
                        } else {
                            ImageLoader.instance().loadUrl(this@LiveWelfareLayout.context, ivImage, AppConfig.getInstance().newUserIcon)
                        }
                        params.bottomMargin = ToastUtils.dp2px(13)
                    } else {
                        ImageLoader.instance().loadUrl(this@LiveWelfareLayout.context, ivImage, welfare.image)
                        params.bottomMargin = 0
                    }
                    ivImage.layoutParams = params
                    ivImage.setOnClickListener {
                        // Clicks do nothing until setOnWelfareClickListener has been called.
                        clickListener?.apply {
                            if (welfare.image == null) {
                                //新用户
                                OperationHelper.build().onEvent("ClickNewWelfareButtonofBroadcastRoom")
                                onWelfareClick(welfare.jumpUrl, 6)
                            } else {
                                //首冲
                                OperationHelper.build().onEvent("ClickFirstChargeButtonofBroadcastroom")
                                onWelfareClick(welfare.jumpUrl, 2)
                            }
                        }
                    }
                    // Runs on every bind, including the rebinds that notifyDataChanged triggers on
                    // each timer tick.
                    updateTimeText(this, welfare)
                }
            }
        })

        activityViewPager.setData(welfares)
    }

    private fun updateTimeText(view: View, welfare: Welfare) {
        // Time is in seconds. Zero or less makes the label INVISIBLE, which keeps its space in the
        // layout.
        if (welfare.time <= 0) {
            with(view.tvText) {
                visibility = View.INVISIBLE
            }
            return
        }
        with(view.tvText) {
            visibility = View.VISIBLE
        }
        //24小时图标文字转换
        if (welfare.time > 24 * 60 * 60) {
            // More than 86,400 seconds shows a fixed label and returns before any countdown is
            // started.
            view.tvText.text = ToastUtils.getString(R.string.live_new_user_welfare)
            return
        }
        //分钟为单位
        val start = (welfare.time * 1.0f / 60).toInt()
        view.tvText.text = TimeUtils.formatMinutes(start)
        // The flag is reset only when the layout is hidden, so while a countdown runs later binds only update the text.
        if (!countdownStarted) {
            startCountdown(welfare, start)
            countdownStarted = true
        }
    }

    private fun startCountdown(welfare: Welfare, start: Int) {
        //取消之前的倒计时
        timerDisposable?.let {
            if (!it.isDisposed) {
                Logger.log("取消之前的倒计时")
                it.dispose()
            }
        }
        // interval emits 0, 1, 2 and so on, once a minute and starting at once. take keeps start +
        // 1 of these ticks, and CountdownMapper turns them into start down to 0. With start 3,
        // onNext gets 3, 2, 1, 0, and the final 0 hides the label. The ticks arrive on RxJava's
        // computation scheduler, so observeOn moves them to the main thread before views are
        // touched. AutoDispose ends the stream when this view detaches.
        Observable.interval(0L, 1L, TimeUnit.MINUTES)
                .take(start + 1.toLong())
                .map(CountdownMapper(start))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(disposable: Disposable) {
                        // Stored so that setVisibility and the next startCountdown can cancel it.
                        timerDisposable = disposable
                    }

                    override fun onNext(t: Long) {
                        // Converted back to seconds, so updateTimeText reads the same unit when
                        // the rebind reaches it.
                        welfare.time = t * 60
                        activityViewPager.notifyDataChanged()
                    }

                    override fun onComplete() {
                        // By this point the deadline is normally within a minute, so
                        // buildNewUserWelfare returns null and the rebuilt banner hides the
                        // layout.
                        refreshBanner()
                    }

                    override fun onError(t: Throwable) {

                    }
                })
    }

    /**
     * Public way to rebuild the banner from the current config.
     */
    fun reload() {
        refreshBanner()
    }

    fun setOnWelfareClickListener(listener: WelfareClickListener) {
        this.clickListener = listener
    }

    /**
     * 切换为不可见时取消计时器
     */
    override fun setVisibility(visibility: Int) {
        // Both GONE and INVISIBLE cancel the timer.
        if (visibility != View.VISIBLE) {
            timerDisposable?.dispose()
            countdownStarted = false
        }
        super.setVisibility(visibility)
    }

    /**
     * 清除首冲信息
     */
    fun clearFirstChargeInfo(type: Int) {
        // Only the stored config is cleared; the banner is not rebuilt here.
        UserInfoConfig.getInstance().encourageFirstRechargeInfo = null
    }

    interface WelfareClickListener {
        /** source: 6 the new-user welfare, 2 the first charge. */
        fun onWelfareClick(jumpUrl: String, source: Int)
    }
}
