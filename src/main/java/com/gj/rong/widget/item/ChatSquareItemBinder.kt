/*
 * Binds one chat square room into a list row showing the room icon, name, message text and an
 * online line. That line turns into a fixed "full" notice when the room is full, and taps are
 * passed to the block given to the binder. onCreateViewHolder hands that block to each holder, and
 * onBindViewHolder forwards the model to bind.
 */
package com.gj.rong.widget.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.model.ChatSquareModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_square.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

class ChatSquareItemBinder(
        @NonNull val block: (ChatSquareModel) -> Unit
) : ItemViewBinder<ChatSquareModel, ChatSquareItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_chat_square, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatSquareModel) {
        holder.bind(item)
    }

    /**
     * Caches synthetic view lookups such as civRoomIcon per holder in a sparse array.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
            override val containerView: View,
            val block: (ChatSquareModel) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: ChatSquareModel) {
            ImageLoaderManager.getInstance()
                    .newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(data.icon)
                    .into(containerView.context, civRoomIcon)

            tvRoomName.text = data.name
            tvRoomMsg.text = data.msg
            // A full room shows only the full string in the alert color. Otherwise num is
            // formatted into the online string in grey. Both branches set the color, so a reused
            // row never keeps the other state's color.
            if (data.isFull) {
                tvOnLine.text = ToastUtils.getString(R.string.chat_square_online_full)
                tvOnLine.setTextColor(ToastUtils.getColor(R.color.color_f95644))
            } else {
                tvOnLine.text = ToastUtils.getFormatString(R.string.chat_square_online, data.num)
                tvOnLine.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999))
            }

            // The listener is reset on each bind so the tap reports this row's current model.
            // There is no fast double click check here.
            containerView.setOnClickListener { block(data) }
        }

    }
}
