/*
 * Binds auto-pickup voice entries into list rows that show a title, a review status, a duration
 * and a voice bubble sized by length, with an SVGA animation on the entry that is playing.
 * Playback state arrives as a String payload (start, pause, error or end) and goes to bindVoice.
 * Binds without a payload compare the entry id with the shared currentPlayingId. That companion
 * field is set when a start animation finishes parsing and is cleared on error or end. Each bind
 * also swaps in an attach listener, kept in itemView.tag, that replays the start animation when
 * the view reattaches.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.listener.VoiceActionListener
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_voice_list.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

class VoiceListViewBinder(val context: Context, val listener: VoiceActionListener) : ItemViewBinder<AutoPickupVoiceAndTextData, VoiceListViewBinder.ViewHolder>() {

    /**
     * Recreated in every onCreateViewHolder and used by all later binds, so it is always set
     * before the first bind.
     */
    lateinit var svgaParser: SVGAParser

    /**
     * Shared by every binder and holder; 0 means nothing is playing. Pause leaves it set, so a
     * later plain rebind of that row restarts the animation.
     */
    companion object {
        @JvmStatic
        var currentPlayingId: Int = 0
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        svgaParser = SVGAParser(context)
        val root = inflater.inflate(R.layout.item_voice_list, parent, false)
        return ViewHolder(root)
    }

    /**
     * Empty because the payloads overload below does all the binding and does not call this one.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: AutoPickupVoiceAndTextData) {
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AutoPickupVoiceAndTextData, payloads: MutableList<Any>) {
        var type = ""
        holder.adapter = adapter
        // Only the first payload is read, and only when it is a String; otherwise type stays empty
        // and bindVoice takes its else branch.
        if (payloads.isNotEmpty() && payloads[0] is String) {
            type = payloads[0].toString()
        }
        holder.bindVoice(item, listener, holder, svgaParser, type)
        // 移除上次绑定时添加的监听
        if (holder.itemView.tag != null) {
            holder.itemView.removeOnAttachStateChangeListener(holder.itemView.tag as View.OnAttachStateChangeListener)
        }
        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // type is the value captured at this bind, so a row bound with start replays the
                // animation every time it reattaches to the window.
                if (holder.ivSvga != null && type == "start") {
                    svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            holder.ivSvga?.visibility = View.VISIBLE
                            holder.ivImg?.visibility = View.GONE
                            val drawable = SVGADrawable(videoItem)
                            holder.ivSvga?.setImageDrawable(drawable)
                            holder.ivSvga?.startAnimation()
                        }

                        override fun onError() {
                        }
                    })
                }
            }

            override fun onViewDetachedFromWindow(v: View) {

            }
        }
        holder.itemView.addOnAttachStateChangeListener(attachListener)
        // Kept in the tag so the next bind of this view can remove it; without that, each rebind
        // would add one more listener.
        holder.itemView.tag = attachListener
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter

        fun bindVoice(data: AutoPickupVoiceAndTextData, listener: VoiceActionListener, holder: ViewHolder, svgaParser: SVGAParser, type: String) {
            when (type) {
                "start" -> {
                    // Parsing finishes asynchronously, and currentPlayingId changes only when it
                    // succeeds; onError leaves both the views and the id unchanged.
                    svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            ivSvga?.visibility = View.VISIBLE
                            ivImg?.visibility = View.GONE
                            val drawable = SVGADrawable(videoItem)
                            ivSvga?.setImageDrawable(drawable)
                            ivSvga?.startAnimation()
                            currentPlayingId = data.id
                        }
                        override fun onError() {
                        }
                    })
                }
                "pause" -> {
                    // Pause switches back to the static image but keeps currentPlayingId, unlike
                    // error and end.
                    ivImg?.visibility = View.VISIBLE
                    ivSvga?.visibility = View.GONE
                    ivSvga?.stopAnimation()
                }
                "error" -> {
                    ivImg?.visibility = View.VISIBLE
                    ivSvga?.visibility = View.GONE
                    ivSvga?.stopAnimation()
                    currentPlayingId = 0
                }
                "end" -> {
                    ivImg?.visibility = View.VISIBLE
                    ivSvga?.visibility = View.GONE
                    ivSvga?.stopAnimation()
                    currentPlayingId = 0
                }
                else -> {
                    // For plain rebinds such as scrolling, only the row whose id matches
                    // currentPlayingId shows the animation; every other row is reset so a recycled
                    // view does not keep it.
                    if (currentPlayingId == data.id) {
                        svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                ivSvga?.visibility = View.VISIBLE
                                ivImg?.visibility = View.GONE
                                val drawable = SVGADrawable(videoItem)
                                ivSvga?.setImageDrawable(drawable)
                                ivSvga?.startAnimation()
                            }
                            override fun onError() {
                            }
                        })

                    } else {
                        ivImg?.visibility = View.VISIBLE
                        ivSvga?.visibility = View.GONE
                        ivSvga?.stopAnimation()
                    }
                }
            }

            tvTitle.text = data.remark
            when (data.status) {
                0 -> {
                    tvStatus.text = "审核中"
                    tvStatus.visibility = View.VISIBLE
                }
                1 -> {
                    tvStatus.visibility = View.GONE
                }
            }
            // Shows the length followed by two apostrophes, so 12 becomes 12''.
            tvVoiceDuration.text = "${data.length}''"

            ivEdit.setOnClickListener {
                // adapterPosition is read at click time, so the position is current even if rows
                // moved after binding.
                listener.onVoicePlay(adapterPosition)
            }
            containerView.setOnLongClickListener {
                listener.onVoiceDelete(adapterPosition)
                true
            }
            // A new VoiceClickListener on each bind, holding this bind's data and holder.
            rlVoice.setOnClickListener(VoiceClickListener(listener, data, holder))
            val layout = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.leftMargin = ToastUtils.dpToPx(14)
            // The height is fixed at 33 dp whatever the length; only the width varies.
            layout.height = ToastUtils.dpToPx(33)
            when {
                data.length == 3 -> layout.width = ToastUtils.dpToPx(113)
                data.length == 10 -> layout.width = ToastUtils.dpToPx(180)
                else -> {
                    val diff = data.length - 3
                    // The width grows linearly from 113 dp at length 3 to 180 dp at length 10,
                    // about 9.57 dp per unit. Length 5 gives 113 + 9.57 × 2 = 132.14, which
                    // truncates to 132 dp. Any length above 10 is capped at 180 dp, and lengths
                    // below 3 give widths under 113 dp, so length 1 gives 93 dp.
                    layout.width = ToastUtils.dpToPx((113 + (180 - 113) / 7f * if (data.length > 10) 7 else diff).toInt())
                }
            }
            rlVoice.layoutParams = layout
        }
    }

}
