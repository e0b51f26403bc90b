/*
 * Shows a two-text row for a BaseInfoModel, with name on the left and title in the centre. The
 * binder only inflates the layout and forwards each item to the holder. The holder looks up both
 * TextViews once, when it is created, so each rebind of a recycled row only sets the two texts.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.friends.model.BaseInfoModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class OtherBaseInfoItemViewBinder : ItemViewBinder<BaseInfoModel, OtherBaseInfoItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_other_base_info, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BaseInfoModel) {
        holder.bind(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Resolved once per holder and reused across every item it later displays.
         */
        private val leftText: TextView = containerView.findViewById(R.id.tvLeft)
        private val centerText: TextView = containerView.findViewById(R.id.tvCenter)

        fun bind(data: BaseInfoModel) {
            leftText.text = data.name

            centerText.text = data.title
        }
    }
}
