/*
 * Renders the login prompt row shown for UnLoginData items. The layout comes from item_unlogin,
 * and binding sets no data. The holder wires the tvLogin view when it is created.
 */
package com.lormedex.calridex.main.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.main.model.UnLoginData
import com.calridex.videolive.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * 未登录状态下 提示登录的Item
 */
class UnLoginItemBinder: ItemViewBinder<UnLoginData, UnLoginItemBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_unlogin, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: UnLoginData) {
        // 该方法会在onBindViewHolder里被调用

    }


    class ViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The listener is attached once when the holder is built, not on each bind. A recycled
         * holder therefore keeps a single listener.
         */
        init {
            // tvLogin
            containerView.findViewById<TextView>(R.id.tvLogin).apply {
                setOnClickListener {
                }
            }
        }
    }
}
