/*
 * Shows welfare and activity entries in a banner pager with a page indicator, both from the
 * inflated layout_welfare. The welfares list is shared state. addActivities and clearWelfares
 * change it. updateBanner hands it to the banner and sets visibility and autoplay from its size.
 * bindView reads entries by position to style each page and to route clicks to the
 * WelfareClickListener with a source code and a type. After clearWelfares, the banner changes only
 * once refresh or addActivities runs.
 */
package com.lormedex.calridex.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.calridex.R
import com.lormedex.calridex.live.model.LiveRoomActivityBean
import com.lormedex.calridex.live.model.Welfare
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_welfare.view.*
import tv.zenlemex.core.util.ToastUtils

class SocialLiveActiveLayout : LinearLayout {
    private val welfares: ArrayList<Welfare> = ArrayList()
    private var autoPlayDisposable: Disposable? = null
    private var clickListener: WelfareClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_welfare, this, true)
        welfares.clear()
        activityViewPager.setPagerIndicator(pagerIndicator)
        activityViewPager.setViewHolder(object : BannerView.ViewHolder {
            override fun createView(i: Int): View {
                return LayoutInflater.from(context).inflate(R.layout.item_welfare_new, null)
            }

            override fun bindView(root: View, i: Int) {
                // Position i indexes welfares directly, so it must lie within the list the banner
                // was last given.
                val welfare = welfares[i]
                val ivImage = root.findViewById<ImageView>(R.id.ivImage)
                // The cast requires the image's parent in item_welfare_new to be a RelativeLayout.
                // The margin edited below takes effect when the params are set back at the end.
                val layoutParams = ivImage.layoutParams as RelativeLayout.LayoutParams
                val type = welfare.type
                // A type other than these three leaves the page's image, badge and click listener
                // unchanged.
                when{
                    type == Welfare.TYPE_NEW_BOX ->{
                        root.findViewById<ImageView>(R.id.ivImage)
                                .setImageResource(welfare.imageRes)
                        // New box entries sit flush at the bottom and show the unread badge. The
                        // other two types hide the badge and use a 13dp bottom margin.
                        layoutParams.bottomMargin = 0
                        val tvUnread = root.findViewById<TextView>(R.id.tvUnread)
                        tvUnread.visibility = View.VISIBLE
                        root.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                            // This branch reports source 3. The other two branches report source 6
                            // and first record an OperationHelper event.
                            clickListener?.onWelfareClick(welfare.jumpUrl, 3, Welfare.TYPE_NEW_BOX)
                        }
                    }
                    type == Welfare.TYPE_NEW_USER -> {
                        root.findViewById<ImageView>(R.id.ivImage)
                                .setImageResource(welfare.imageRes)
                        val tvUnread = root.findViewById<TextView>(R.id.tvUnread)
                        tvUnread.visibility = View.GONE
                        layoutParams.bottomMargin = ToastUtils.dip2px(13)
                        root.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                            OperationHelper.build().onEvent("ClickNewWelfareButtonofBroadcastRoom")
                            clickListener?.onWelfareClick(welfare.jumpUrl, 6, Welfare.TYPE_NEW_USER)
                        }
                    }
                    type == Welfare.TYPE_ACTIVITY -> {
                        // Activity entries load their picture from imgUrl instead of a drawable
                        // resource.
                        ImageLoader.getInstance().loadImage(getContext(), root.findViewById(R.id.ivImage), welfare.imgUrl)
                        val tvUnread = root.findViewById<TextView>(R.id.tvUnread)
                        tvUnread.visibility = View.GONE
                        layoutParams.bottomMargin = ToastUtils.dip2px(13)
                        root.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                            OperationHelper.build().onEvent("ClickNewWelfareButtonofBroadcastRoom")
                            clickListener?.onWelfareClick(welfare.jumpUrl, 6, Welfare.TYPE_NEW_USER)
                        }
                    }
                }
                ivImage.layoutParams = layoutParams
            }
        })
    }

    fun clearWelfares() {
        welfares.clear()
    }

    fun addActivities(activities: List<LiveRoomActivityBean>) {
        // The layout is shown before the update, and updateBanner hides it again if the list is
        // still empty.
        visibility = View.VISIBLE
        for (liveRoomActivityBean in activities) {
            // The entry takes its jump URL and logo from the activity, its type is TYPE_ACTIVITY,
            // and its numeric fields are -1.
            val welfare = Welfare(
                    null,
                    liveRoomActivityBean.logoJumpUrl,
                    -1,
                    -1L,
                    Welfare.TYPE_ACTIVITY,
                    liveRoomActivityBean.logo
            )
            // Inserting at index 0 reverses the input order and puts activities ahead of existing
            // entries: adding [A, B] to [X] gives [B, A, X].
            welfares.add(0, welfare)
        }
        updateBanner()
    }

    fun refresh() {
        updateBanner()
    }

    private fun updateBanner() {
        if (welfares.size == 0) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // With one entry, autoplay is off and the indicator is hidden; with two or more, both are
        // on.
        if (welfares.size == 1) {
            activityViewPager.setAutoPlayable(false)
            pagerIndicator.visibility = View.GONE
        } else {
            activityViewPager.setAutoPlayable(true)
            pagerIndicator.visibility = View.VISIBLE
        }
        activityViewPager.data = welfares
        activityViewPager.notifyDataChanged()
    }

    fun setOnWelfareClickListener(listener: WelfareClickListener) {
        this.clickListener = listener
    }

    override fun setVisibility(visibility: Int) {
        // Runs on every visibility change, including the ones made by updateBanner and
        // addActivities.
        if(visibility != VISIBLE){
            autoPlayDisposable?.dispose()
        }
        super.setVisibility(visibility)
    }

    /**
     * In this class, source is 3 or 6, and welfareType is one of the Welfare type constants.
     */
    interface WelfareClickListener {
        fun onWelfareClick(jumpUrl: String, source: Int, welfareType: Int)
    }
}
