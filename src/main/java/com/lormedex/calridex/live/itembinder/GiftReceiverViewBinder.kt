/*
 * Shows gift receivers as avatar rows with a seat label and a selection mark, and forwards taps to
 * the binder's callback. Each holder sets its click listener once and reads the receiver last
 * stored by bind, so recycled rows report their current item. Entries flagged isAll are drawn as
 * selected and ignore taps.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.live.model.GiftReceiver
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class GiftReceiverViewBinder(private val block: (GiftReceiver) -> Unit) : ItemViewBinder<GiftReceiver, GiftReceiverViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: GiftReceiver) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_gift_receiver, parent, false)
        return ViewHolder(view, block)
    }

    class ViewHolder(
        override val containerView: View,
        block: (GiftReceiver) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Assigned in bind; a tap that reads it before the first bind would throw.
         */
        private lateinit var giftReceiver: GiftReceiver
        init {
            containerView.setOnClickListener {
                if (giftReceiver.isAll) {
                    return@setOnClickListener
                }
                block(giftReceiver)
            }
        }

        fun bind(receiver: GiftReceiver) {
            this.giftReceiver = receiver
            // tvAnchorPos and tvChoose are both marked selected when the receiver is selected or
            // is the isAll entry. For example, isSelected false with isAll true still shows as
            // selected.
            containerView.findViewById<TextView>(R.id.tvAnchorPos).isSelected = receiver.isSelected || receiver.isAll
            containerView.findViewById<View>(R.id.tvChoose).isSelected = receiver.isSelected || receiver.isAll
            // Position 0 shows the host_pos text; any other position shows its number, so 3
            // becomes "3".
            containerView.findViewById<TextView>(R.id.tvAnchorPos).text = if (receiver.position == 0) ToastUtils.getString(R.string.host_pos)
                                                       else receiver.position.toString()
            // bg_user_default is passed for both drawable arguments of this load call.
            ImageLoader.getInstance().load(containerView.context, containerView.findViewById<CornerImageView>(R.id.ivAvatar), receiver.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default)
        }

    }
}
