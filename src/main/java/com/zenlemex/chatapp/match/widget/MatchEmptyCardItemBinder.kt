/*
 * Multitype binder for the empty-state row in a list of DefaultMatchParams. It inflates
 * item_match_empty_card and hands the constructor's clickAction to each ViewHolder, which wires it
 * to the message text.
 */
package com.zenlemex.chatapp.match.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.match.model.DefaultMatchParams
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class MatchEmptyCardItemBinder(private val clickAction: () -> Unit) :
    ItemViewBinder<DefaultMatchParams, MatchEmptyCardItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_match_empty_card, parent, false)
        return ViewHolder(root, clickAction)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DefaultMatchParams) {
        holder.bind(item)

    }

    /**
     * SPARSE_ARRAY selects the cache that Kotlin Android Extensions uses for synthetic view
     * lookups on containerView.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val clickBlock: () -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The listener is set again on every bind, replacing the previous one. The item is not
         * read, so every empty row behaves the same.
         */
        fun bind(data: DefaultMatchParams) {
            itemView.findViewById<TextView>(R.id.tvEmptyMsg).setOnClickListener {
                clickBlock()
            }
        }
    }

}
