/*
 * Renders BaseInfoModel.BaseInfo items for a MultiType list, showing each item's title and the
 * text of its chosen option. The click callback passed to the binder is handed to every ViewHolder
 * it creates. Tapping a row's container calls the callback with that row's current item.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.model.BaseInfoModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class BaseInfoItemViewBinder(
    private val block: (BaseInfoModel.BaseInfo) -> Unit
) : ItemViewBinder<BaseInfoModel.BaseInfo, BaseInfoItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BaseInfoModel.BaseInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder = ViewHolder(
        inflater.inflate(R.layout.item_base_info, parent, false),block
    )

    /**
     * Asks Kotlin Android Extensions to cache synthetic view lookups in a SparseArray. The fields
     * below, though, use findViewById directly.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
        override val containerView: View,
        val block: (BaseInfoModel.BaseInfo) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        // Looked up once per holder and reused on every bind.
        private val titleView: TextView = containerView.findViewById<TextView>(R.id.tvLeft)
        private val valueView: TextView = containerView.findViewById<TextView>(R.id.tvCenter)

        fun bind(data: BaseInfoModel.BaseInfo) {
            titleView.text = data.title
            // A null selectOptions means no value has been chosen, so a placeholder string is
            // shown in the lighter 999999 colour instead of the option text in 333333.
            if (data.selectOptions == null) {
                valueView.text = ToastUtils.getString(R.string.me_un_setting)
                valueView.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999))
            } else {
                valueView.text = data.selectOptions.option
                valueView.setTextColor(ToastUtils.getColor(R.color.a_text_color_333333))
            }
            // The listener is replaced on each bind, so a recycled holder reports the item it was
            // last bound to.
            containerView.findViewById<ViewGroup>(R.id.rlCon).setOnClickListener {
                block(data)
            }
        }
    }
}
