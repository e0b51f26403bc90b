/*
 * Shows each AudioTag as a tappable text chip in a MultiType list. The binder passes its callback
 * to every holder it creates, and bind stores the current tag and updates the label. A tap on
 * tvTag calls the callback with the tag the holder last bound.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.model.AudioTag
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class ChooseAudioLiveTagViewBinder(private val block: (AudioTag) -> Unit) : ItemViewBinder<AudioTag, ChooseAudioLiveTagViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: AudioTag) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_audio_live_tag, parent, false)
        return ViewHolder(view, block)
    }

    class ViewHolder(override val containerView: View,
                     block: (AudioTag) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Assigned by bind, so a tap before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var tag: AudioTag
        /**
         * The listener is attached once per holder and reads tag only when tapped, so a recycled
         * holder reports its newest item.
         */
        init {
            containerView.findViewById<TextView>(R.id.tvTag).setOnClickListener {
                block(tag)
            }
        }

        fun bind(item: AudioTag) {
            this.tag = item
            containerView.findViewById<TextView>(R.id.tvTag).apply {
                text = item.name
                // The chip's selected state only mirrors item.selected; a tap changes nothing here
                // until the item is rebound.
                isSelected = item.selected
            }
        }
    }
}
