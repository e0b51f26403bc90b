/*
 * Shows one clickable hint row that echoes the search text through a formatted string resource.
 * Tapping the row calls the binder's callback with no arguments.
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

class FriendSearchHintViewBinder(private val block: () -> Unit) : ItemViewBinder<String, FriendSearchHintViewBinder.ViewHolder>() {

    class ViewHolder(
            final override val containerView: View,
            block: () -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The listener is registered once per holder, because the callback does not depend on the
         * bound text.
         */
        init {
            containerView.setOnClickListener {
                block()
            }
        }

        fun bind(item: String) {
            var nickname =item
            // Text longer than 13 characters keeps its first 14 characters plus "...". A
            // 20-character query becomes 14 characters and an ellipsis, while one of 13 or fewer
            // is shown whole.
            if (nickname.length > 13) {
                nickname = nickname.substring(0, 14) + "..."
            }
            containerView.findViewById<TextView>(R.id.tvSearch).text = ToastUtils.getString(R.string.hint_item_friend_search, nickname)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_search_hint, parent, false)
        return ViewHolder(
                view,
                block
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bind(item)
    }

}
