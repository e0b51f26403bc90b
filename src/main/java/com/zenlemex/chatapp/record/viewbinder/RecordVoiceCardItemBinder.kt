/*
 * Multitype binder that shows VoiceTemplate items in a RecyclerView. onCreateViewHolder inflates
 * the card layout, and onBindViewHolder passes each template to the holder, which fills the title
 * and content text views.
 */
package com.zenlemex.chatapp.record.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.record.model.VoiceTemplate
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class RecordVoiceCardItemBinder : ItemViewBinder<VoiceTemplate, RecordVoiceCardItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val root = inflater.inflate(R.layout.item_chat_record_voice_card, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VoiceTemplate) {
        holder.bindTemplate(item)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindTemplate(template: VoiceTemplate) {
            // The views are looked up again on every bind. A null title or content leaves its
            // TextView empty.
            itemView.findViewById<TextView>(R.id.tvTitle).text = template.title
            itemView.findViewById<TextView>(R.id.tvContent).text = template.content
        }
    }
}
