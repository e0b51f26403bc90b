/*
 * Shows a single string as a search hint row in a multitype list and runs a caller-supplied
 * callback when the row is tapped. The binder hands its callback to each ViewHolder it creates.
 * The ViewHolder attaches the callback once in init, so the callback does not receive or depend on
 * the text bound later.
 */
package com.lormedex.calridex.user.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_search_hint.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.ToastUtils

class SearchHintViewBinder(private val block: () -> Unit) : ItemViewBinder<String, SearchHintViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_search_hint, parent, false)
        return ViewHolder(root, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View, block: () -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            containerView.setOnClickListener {
                block()
            }
        }

        fun bind(item: String) {
            var key = item
            // Long search keys are shortened before being shown in the hint
            if (key.length > 13) {
                // For a 20-character key, substring(0, 14) keeps characters 0 through 13, so the
                // hint shows those 14 characters followed by "...".
                key = key.substring(0, 14) + "..."
            }
            tvSearch.text = ToastUtils.getString(R.string.search_hint, key)
        }
    }
}
