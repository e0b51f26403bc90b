/*
 * Shows a section title row whose text and icon both depend on SimpleTitleItem.type. The MultiType
 * adapter creates a holder from item_simple_title, and each bind passes the item to
 * ViewHolder.bindData. That method picks the string and the drawable.
 */
package com.lormedex.calridex.main.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.main.model.SimpleTitleItem
import com.calridex.videolive.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * 通用的标题Item
 */
class SimpleTitleItemBinder: ItemViewBinder<SimpleTitleItem, SimpleTitleItemBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_simple_title, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: SimpleTitleItem) {
        // 该方法会在onBindViewHolder里被调用
        holder.bindData(data)
    }


    class ViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(data: SimpleTitleItem) {
            // The views are looked up again on every bind rather than cached in the holder.
            val tvTitle = containerView.findViewById<TextView>(R.id.tvTitle)
            val ivIcon = containerView.findViewById<ImageView>(R.id.ivIcon)

            // 类型0为直播标题，其余为推荐标题
            val strTitle = data.let {
                // Only the exact value 0 counts as the living case. A type of 1, or any other
                // value, falls through to the recommend title.
                when(it.type) {
                    0 -> R.string.main_title_living
                    else -> R.string.main_title_recommend
                }
            }.let {
                // The chosen string resource id is turned into text through ToastUtils.getString
                // before it is set on the TextView.
                ToastUtils.getString(it)
            }

            tvTitle.text = strTitle
            // This uses the same type == 0 test as the title, so title and icon stay paired. For
            // example, type 2 gets the recommend title and the follow icon.
            ivIcon.setImageResource(if(data.type == 0) R.drawable.icon_home_live else R.drawable.icon_home_follow)
        }
    }
}
