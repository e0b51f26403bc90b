/*
 * Binds one row of a familiarity ranking. The holder's adapter position picks either a medal image
 * or a numeric rank. Angel users get a guard badge, a coloured avatar stroke and an exclusive-days
 * text. Other users get a plain value text. The intimacy icon depends only on level, and taps open
 * the user's profile with a shared 800 ms debounce.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.common.clamp
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_familiar_rank.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class FamiliarRankBinder(private val context: Context) : ItemViewBinder<FamiliarRankBean, FamiliarRankBinder.FamiliarHolder>() {

    /**
     * Shared by every row this binder binds, so a tap on one row also blocks taps on other rows
     * within the window.
     */
    var lastClickTime: Long = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FamiliarHolder {
        val root = inflater.inflate(R.layout.item_familiar_rank, parent, false)
        return FamiliarHolder(root)
    }

    override fun onBindViewHolder(holder: FamiliarHolder, item: FamiliarRankBean) {
        // Positions 0, 1 and 2 get medal images (2 falls to the else branch). Position 3 shows the
        // text "4".
        val pos = getPosition(holder)
        if (pos < 3) {
            holder.containerView.ivRank.visibility = View.VISIBLE
            holder.containerView.tvRank.visibility = View.GONE
            when(pos) {
                0 -> holder.containerView.ivRank.setImageResource(R.drawable.icon_others_list_1)
                1 -> holder.containerView.ivRank.setImageResource(R.drawable.icon_others_list_2)
                else -> holder.containerView.ivRank.setImageResource(R.drawable.icon_others_list_3)
            }
        } else {
            holder.containerView.ivRank.visibility = View.GONE
            holder.containerView.tvRank.visibility = View.VISIBLE
            holder.containerView.tvRank.text = (pos + 1).toString()
        }
        holder.containerView.tvNickName.text = item.nickname
        val level = item.intimacyLevel
        if (item.isUserIsAngel()) {
            // The level goes through clamp with bounds 1 and 8, and the result is appended to
            // resource names, so a result of 5 loads icon_others_guard5 and
            // color_intimacy_level_5.
            val mLevel = clamp(level, 1, 8)
            holder.containerView.ivAngel.visibility = View.VISIBLE
            holder.containerView.ivAngel.setImageResource(UIUtils.getDrawableResId("icon_others_guard$mLevel"))
            holder.containerView.vAvatarParent.showStroke = true
            holder.containerView.vAvatarParent.strokeColor = UIUtils.getColorByName("color_intimacy_level_$mLevel")
            // value is truncated by toInt before formatting.
            holder.containerView.tvValue.text = UIUtils.getFormattedString(R.string.exclusive_days, item.value.toInt(), UIUtils.getString(R.string.have_exclusive), item.days)
        } else {
            holder.containerView.ivIntimacyLevel.visibility = View.GONE
            // INVISIBLE keeps the badge's space, so names line up with angel rows.
            holder.containerView.ivAngel.visibility = View.INVISIBLE
            // Holders are recycled, so each branch resets the stroke; otherwise an angel's stroke
            // would leak into a later non-angel row.
            holder.containerView.vAvatarParent.showStroke = false
            holder.containerView.tvValue.text = String.format(UIUtils.getString(R.string.familier_rank_value), item.value.toString())
        }
        // This check runs for both branches and sets the final visibility of the intimacy icon.
        if (level == 0) {
            holder.containerView.ivIntimacyLevel.visibility = View.GONE
        } else {
            holder.containerView.ivIntimacyLevel.visibility = View.VISIBLE
            holder.containerView.ivIntimacyLevel.setImageResource(UIUtils.getDrawableResId("qm${clamp(level, 1, 8)}"))
        }

        // Reassigned on each bind so the listener captures the current item. lastClickTime is
        // updated even when a tap is ignored: taps at 0, 500 and 1000 ms open the profile only
        // once, because each tap restarts the window.
        holder.containerView.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 800)
                OtherInfoActivity.start(context, item.uid)
            lastClickTime = System.currentTimeMillis()
        }

        ImageLoader.getInstance().loadImageWithPlaceholder(
            context,
            holder.containerView.ivAvatar,
            item.headPic,
            R.drawable.bg_user_default,
            R.drawable.bg_user_default
        )
    }


    class FamiliarHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            containerView.layoutParams = ViewGroup.LayoutParams(-1,-2)
        }
    }
}
