/*
 * Shows report reasons as rows and keeps a single selection across the whole list. The binder owns
 * the selected position. Each inner Holder keeps its own item and position from bind. Its click
 * handler updates the shared position, tells the optional listener, then redraws every row so the
 * old and new selections restyle from the same value.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import kotlin.properties.Delegates
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_report_reason_type.*
import me.drakeet.multitype.ItemViewBinder

class ReportReasonTypeBinder(val context: Context,val listener: OnItemActionListener<ReportReasonType>?) :
    ItemViewBinder<ReportReasonType, ReportReasonTypeBinder.Holder>() {

    // Position of the currently selected reason, -1 while nothing is selected
    private var selectedPosition = -1

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_report_reason_type, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: ReportReasonType) {
        // The adapter position is read again on every bind, so a recycled holder compares its new
        // slot against selectedPosition.
        holder.bind(item,getPosition(holder))
    }

    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Both values are set in bind, which runs before the row can be clicked; notNull throws if
         * they are read before that.
         */
        private var item: ReportReasonType by Delegates.notNull()
        private var pos: Int by Delegates.notNull()

        init {
            containerView.setOnClickListener {
                // Tapping the row that is already selected does nothing, so the listener fires
                // only when the choice changes.
                if (selectedPosition==pos) return@setOnClickListener
                selectedPosition = pos
                listener?.onItemAction(item,pos)
                // The full refresh rebinds every row, which returns the previously selected row to
                // the unselected style.
                adapter.notifyDataSetChanged()
            }
        }

        fun bind(item: ReportReasonType, pos: Int) {
            this.item = item
            this.pos = pos
            tvReason.text = item.name
            if (selectedPosition == pos) {
                tvReason.setBackgroundResource(R.drawable.btn_yello_nor)
                tvReason.setTextColor(context.resources.getColor(R.color.white))
            } else {
                tvReason.setBackgroundResource(R.drawable.btn_yello_pre)
                tvReason.setTextColor(context.resources.getColor(R.color.text_gray))
            }
        }
    }

}
