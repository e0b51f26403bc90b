/*
 * Displays a clickable hint row that shows the search string inside the hint_item_family_search
 * text. Every click on the row calls the single block given to the binder, whichever string is
 * bound.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class FamilySearchHintViewBinder(private val block: () -> Unit) : ItemViewBinder<String, FamilySearchHintViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_search_hint, parent, false)
        return ViewHolder(view, block)
    }

    class ViewHolder(override val containerView: View, block: () -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The click handler is attached once per ViewHolder because block does not depend on the
         * bound item, so rebinding never replaces it.
         */
        init {
            containerView.setOnClickListener {
                block()
            }
        }

        fun bind(item: String) {
            // A string longer than 13 characters keeps its first 14 and gets "..." added: a
            // 20-character query shows 14 characters plus the ellipsis, while a 13-character one
            // shows in full.
            val name = if (item.length > 13) item.substring(0, 14) + "..." else item
            containerView.findViewById<TextView>(R.id.tvSearch).text = ToastUtils.getString(R.string.hint_item_family_search, name)
        }
    }

}
