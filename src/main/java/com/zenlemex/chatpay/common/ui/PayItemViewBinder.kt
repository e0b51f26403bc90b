/*
 * Displays one recharge option as a row in a multitype RecyclerView list. The binder inflates each
 * row and passes its click callback to the holder, which reports the row's adapter position when
 * the background is tapped. Binding copies the selected state, prices, coin amount and two images
 * onto the row.
 */
package com.zenlemex.chatpay.common.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.pay.RechargeData
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pay.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class PayItemViewBinder(private val block: (Int) -> Unit)
    : ItemViewBinder<RechargeData, PayItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_pay, parent, false)
        return ViewHolder(root, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RechargeData) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View,
                     block: (Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // The listener is set once per holder, but the position is read at click time, so it
            // matches the row's current data after recycling.
            vBackground.setOnClickListener {
                block.invoke(adapterPosition)
            }
        }

        fun bind(data: RechargeData) {
            vBackground.isSelected = data.isSelected
            // A null price or coin is shown as empty text.
            tvRMB.text = ToastUtils.format(R.string.price, data.rmb ?: "")
            tvCoin.text = data.coin ?: ""

            if (data.isFirst) {
                tvNormalRMB.apply {
                    visibility = View.VISIBLE
                    text = ToastUtils.format(R.string.price, data.shopPrice ?: "")
                    paint.apply {
                        isAntiAlias = true
                        // Adds strike-through while keeping the paint's other flags.
                        flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
                    }

                }
            } else {
                // Hidden explicitly because holders are reused, so an earlier first-purchase row's
                // visible price must be cleared.
                tvNormalRMB.visibility = View.GONE
            }

            ImageLoader.getInstance().display(containerView.context, ivFlag, data.corner)
            ImageLoader.getInstance().display(containerView.context, ivBackground, data.img)
        }
    }
}
