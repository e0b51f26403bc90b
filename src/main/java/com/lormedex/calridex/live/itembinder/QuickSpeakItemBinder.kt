/*
 * Shows each quick-speak string as a row in a MultiType list and reports taps on its text back
 * through the lambda given to the binder. onCreateViewHolder inflates item_quick_speak and hands
 * that lambda to the new ViewHolder. onBindViewHolder stores the string in the holder, where the
 * click listener reads it at tap time.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calridex.videolive.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

/**
 *
 * 快捷发言的item
 *
 * @property block  点击文字的响应回调，参数是string
 */
class QuickSpeakItemBinder(private val block: (String) -> Unit) : ItemViewBinder<String, QuickSpeakItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_quick_speak, parent, false)
        return ViewHolder(view, block)
    }

    protected fun bindItem(holder: ViewHolder, data: String) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View, block: (String) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // The listener is attached once per holder and reads data only when tapped, so a
            // recycled holder passes the string from its latest bind, not its first.
            containerView.findViewById<AppCompatTextView>(R.id.tvWords).setOnClickListener {
                block.invoke(data)
            }
        }

        private lateinit var data: String

        fun bind(data: String) {
            this.data = data
            containerView.findViewById<AppCompatTextView>(R.id.tvWords).text = data
        }

    }
}
