/*
 * Shows String items in the gift receiver list as section titles: the binder inflates the title
 * layout and the holder writes the string into its title view. GiftPanel registers this binder for
 * String items, so any string placed in that list is shown with this layout.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gj.rong.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class GiftReceiverTitleViewBinder: ItemViewBinder<String, GiftReceiverTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_room_gift_receiver_title, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: String) {
        holder.bindTitle(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        /**
         * Looks up the TextView on every bind and sets no click handling, so title rows do not
         * respond to taps.
         */
        fun bindTitle(data: String) {
            val title = containerView.findViewById<TextView>(R.id.tvTitle)
            title.text = data
        }

    }
}
