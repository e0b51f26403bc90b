/*
 * Binds family records into square list rows for a multitype RecyclerView adapter. Each row shows
 * the logo, name, contribution, level badge, member count, announcement and a join button. The
 * binder passes its period and two callbacks into every ViewHolder it creates, and
 * onBindViewHolder hands each record to bind, which writes every view and sets the click handlers
 * again. Tapping the join button calls the join callback, and tapping elsewhere in the row calls
 * the detail callback; both receive the bound record.
 */
package com.zenlemex.chatapp.widgets.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.model.FamilyDetailModel
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

class FamilySquareItemBinder @JvmOverloads constructor(
    private val period: String? = null,
    private val joinBlock: (FamilyDetailModel) -> Unit,
    private val toDetailBlock: (FamilyDetailModel) -> Unit
) : ItemViewBinder<FamilyDetailModel, FamilySquareItemBinder.ViewHolder>() {

    class ViewHolder(
        final override val containerView: View,
        private val period: String?,
        val block: (FamilyDetailModel) -> Unit,
        val toDetailBlock: (FamilyDetailModel) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: FamilyDetailModel) {
            ImageLoaderManager.getInstance().newBuilder()
                .placeholder(R.drawable.user_default_round)
                .error(R.drawable.user_default_round)
                .load(data.logo)
                .into(containerView.context, containerView.findViewById<CornerImageView>(R.id.civFamilyHost))
            containerView.findViewById<TextView>(R.id.tvFamilyName).text = data.name
            // The period picks the format string: "day" and "week" each get their own, and any
            // other value, including null, falls back to the all-time string. The record's
            // contribute value is then formatted into whichever string was chosen.
            val contributeStr = when (period) {
                "day" -> {
                    R.string.family_contribute_day
                }
                "week" -> {
                    R.string.family_contribute_week
                }
                else -> {
                    R.string.family_contribute_all
                }
            }
            containerView.findViewById<TextView>(R.id.tvFamilyContribute).text =
                ToastUtils.getString(contributeStr, data.contribute)
            // A null or empty period hides the contribution text even though it was just filled
            // in.
            containerView.findViewById<TextView>(R.id.tvFamilyContribute).visibility =
                if (TextUtils.isEmpty(period)) View.GONE else View.VISIBLE
            // Only levels 1 to 5 set a badge. Any other level leaves whatever image the recycled
            // row last showed.
            when (data.familyLevel) {
                1 -> containerView.findViewById<ImageView>(R.id.ivLevel)
                    .setImageResource(R.drawable.family1)
                2 -> containerView.findViewById<ImageView>(R.id.ivLevel)
                    .setImageResource(R.drawable.family2)
                3 -> containerView.findViewById<ImageView>(R.id.ivLevel)
                    .setImageResource(R.drawable.family3)
                4 -> containerView.findViewById<ImageView>(R.id.ivLevel)
                    .setImageResource(R.drawable.family4)
                5 -> containerView.findViewById<ImageView>(R.id.ivLevel)
                    .setImageResource(R.drawable.family5)
            }
            containerView.findViewById<TextView>(R.id.tvFamilyMemCount).text =
                ToastUtils.getString(R.string.family_member_count, data.pNum)
            containerView.findViewById<TextView>(R.id.tvFamilyDeclaration).text =
                data.announcement
            // The listener is replaced on every bind, so the lambda captures the record shown now
            // rather than one from an earlier position.
            containerView.findViewById<TextView>(R.id.tvFamilyJoin).setOnClickListener {
                block(data)
            }
            //是否有家族，是否已满
            if (data.hasFamily) {
                // Users who already belong to a family get no join button at all.
                containerView.findViewById<TextView>(R.id.tvFamilyJoin).visibility = View.GONE
            } else {
                containerView.findViewById<TextView>(R.id.tvFamilyJoin).visibility =
                    View.VISIBLE
                // Both branches set enabled state, text and colour together, so a recycled row
                // never keeps the disabled "full" look from a previous record. For example, a full
                // family followed by an open one re-enables the button.
                if (data.isFull) {
                    containerView.findViewById<TextView>(R.id.tvFamilyJoin).isEnabled = false
                    containerView.findViewById<TextView>(R.id.tvFamilyJoin).text =
                        ToastUtils.getString(R.string.family_join_has_full)
                    containerView.findViewById<TextView>(R.id.tvFamilyJoin).setTextColor(
                        ToastUtils.getColor(R.color.a_bg_color_333333)
                    )
                } else {
                    containerView.findViewById<TextView>(R.id.tvFamilyJoin).isEnabled = true
                    containerView.findViewById<TextView>(R.id.tvFamilyJoin).text =
                        ToastUtils.getString(R.string.family_join)
                    containerView.findViewById<TextView>(R.id.tvFamilyJoin)
                        .setTextColor(ToastUtils.getColor(R.color.color_FF6A4123))
                }
            }
            // Row taps go to the detail callback. Taps on the join button go to its own listener
            // instead.
            containerView.setOnClickListener {
                toDetailBlock(data)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_square, parent, false)
        // Every holder shares the binder's single period and callbacks, so changing the period
        // means building a new binder.
        return ViewHolder(view, period, joinBlock, toDetailBlock)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyDetailModel) {
        holder.bind(item)
    }

}
