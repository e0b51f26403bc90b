/*
 * Renders one recharge row for each Triple from the presenter (amount, bonus, formatted star
 * count) and turns a tap on the row's button into an AmountEvent on EventBus. In check mode, the
 * bonus is hidden and a coin icon replaces the diamond. Views are looked up by id on every bind.
 */
package com.lormedex.calridex.recharge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.gj.basemodule.common.AppConfig
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class RechargeViewBinder(val context: Context) : ItemViewBinder<Triple<*, *, *>, RechargeViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recharge, parent, false)
        return ViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Triple<*, *, *>) {
        holder.bindItem(item)
    }

    class ViewHolder(override val containerView: View, val context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(triple: Triple<*, *, *>) {
            // All three parts must be Strings, as RechargePresenterImpl builds them; any other
            // type throws ClassCastException here.
            val amount = triple.first as String
            val present = triple.second as String
            val stars = triple.third as String

            val bt_recharge = containerView.findViewById<Button>(R.id.bt_recharge)
            // The raw amount string is shown after a ￥ sign; e.g. "50" becomes "￥50".
            bt_recharge.text = "￥$amount"

            //星星数
            val tv_star = containerView.findViewById<TextView>(R.id.tv_star)
            tv_star.text = stars

            //赠送金额
            if (AppConfig.getInstance().isCheckMode) {
                //若是审核模式，不显示赠送
                val tv_present = containerView.findViewById<TextView>(R.id.tv_present)
                tv_present.visibility = View.GONE
                //钻石换成金币
                val iv_diamond = containerView.findViewById<ImageView>(R.id.iv_diamond)
                iv_diamond.setImageResource(R.drawable.icon_cz_coin)
            } else {
                // Only a bonus of exactly the string "0" hides the text; other strings, such as
                // "0.0", are shown as they are.
                if (present == "0") {
                    val tv_present = containerView.findViewById<TextView>(R.id.tv_present)
                    tv_present.visibility = View.GONE
                } else {
                    val tv_present = containerView.findViewById<TextView>(R.id.tv_present)
                    // Set explicitly because a recycled holder may arrive with this view hidden by
                    // an earlier row.
                    tv_present.visibility = View.VISIBLE
                    val tv_present_1 = containerView.findViewById<TextView>(R.id.tv_present)
                    tv_present_1.text = present
                }
                //钻石
                val iv_diamond = containerView.findViewById<ImageView>(R.id.iv_diamond)
                // Both branches set the icon, so a recycled holder never keeps the other mode's
                // image.
                iv_diamond.setImageResource(R.drawable.icon_diamond)
            }

            //支付按钮的响应
            val bt_recharge_1 = containerView.findViewById<Button>(R.id.bt_recharge)
            // Replaces any earlier listener, so a recycled button posts the amount of the row that
            // is now bound.
            bt_recharge_1.setOnClickListener(RechargeClickListener(amount))

        }

        private class RechargeClickListener(private val amount: String) : View.OnClickListener {

            /**
             * Parses the amount on tap; "50" posts AmountEvent(50.0), which
             * RechargePresenterImpl.onRechargeBottomEvent stores as selectedAmount.
             */
            override fun onClick(view: View) {
                //通知界面显示支付方式对话框，并带上当前按钮的金额
                EventBus.getDefault().post(AmountEvent(amount.toFloat()))
            }
        }
    }
}
