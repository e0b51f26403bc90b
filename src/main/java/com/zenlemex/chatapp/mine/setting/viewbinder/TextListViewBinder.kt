/*
 * Binds auto-pickup text entries into rows of a MultiType list. onCreateViewHolder inflates
 * item_text_list, and onBindViewHolder passes the adapter and the IndexListener to the holder. The
 * holder's bind fills in the title and the review status, and wires a long press that reports the
 * row's position.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.listener.IndexListener
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_text_list.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class TextListViewBinder(val context: Context, val listener: IndexListener) : ItemViewBinder<AutoPickupVoiceAndTextData, TextListViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_text_list, parent, false)
        return ViewHolder(root)
    }

    /**
     * Runs on every bind, so a recycled row gets a fresh adapter reference and a fresh long-press
     * listener each time it is reused.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: AutoPickupVoiceAndTextData) {
        holder.adapter = adapter
        holder.bind(data, listener)
    }

    /**
     * SPARSE_ARRAY caches the synthetic view lookups such as tvTitle and tvStatus per holder, so
     * repeated binds skip findViewById.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter

        fun bind(data: AutoPickupVoiceAndTextData, listener: IndexListener) {
            tvTitle.text = data.content
            // Only status 0 and 1 are handled; any other value leaves tvStatus as the recycled row
            // last set it.
            when (data.status) {
                0 -> {
                    tvStatus.text = "审核中"
                    tvStatus.visibility = View.VISIBLE
                }
                1 -> {
                    tvStatus.visibility = View.GONE
                }
            }
            // adapterPosition is read when the press happens, not at bind time, so it follows
            // later moves; returning true consumes the press.
            containerView.setOnLongClickListener {
                listener.onIndexSelected(adapterPosition)
                true
            }
        }

    }
}
