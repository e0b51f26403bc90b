/*
 * Renders one ranked user as a list row whose rank number is the adapter position plus 3, with
 * avatar, nickname, an optional colored count and a level badge. The binder only inflates the
 * layout and passes its three flags into each ViewHolder, and onBindViewHolder hands the bean to
 * bindRankUser. The ViewHolder keeps the last bound bean so the row's click handler, set once in
 * init, can open that user's profile; bindRankUser must therefore run before any click.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.RankUserBean
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.ToastUtils

/**
 * hot picks hot_count over winCount for the count text, showCount shows or hides tvStars, and
 * showAnchorLevel picks the moderator badge over the wealth badge.
 */
class TotalRankNormalItemBinder(
    private val showAnchorLevel: Boolean,
    private val hot: Boolean,
    private val showCount: Boolean
) :
        ItemViewBinder<RankUserBean, TotalRankNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_core_rank_normal, parent, false)
        return TotalRankNormalItemBinder.ViewHolder(view, showAnchorLevel, hot, showCount)
    }


    override fun onBindViewHolder(holder: ViewHolder, data: RankUserBean) {
        holder.bindRankUser(data)
    }

    class ViewHolder(
        override val containerView: View,
        private val showAnchorLevel: Boolean,
        private val hot: Boolean,
        private val showCount: Boolean
    ) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Set on every bind and read by the click handler, so a recycled row always opens the user
         * it currently shows.
         */
        private lateinit var user: RankUserBean

        init {
            containerView.setOnClickListener {
                // Drops taps that isFastDoubleClick reports as too close together, so one quick
                // double tap does not open the profile twice.
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                // 跳转个人主页
                Navigator.openPersonInfo(itemView.context, user.userId.toString(), 0)
            }
        }

        fun bindRankUser(data: RankUserBean) {
            user = data
            // The shown rank is offset by 3, so adapter position 1 displays "4".
            itemView.findViewById<TextView>(R.id.tvRankPosition).text =
                    "${adapterPosition + 3}"
            val ivAvatar = itemView.findViewById<CornerImageView>(R.id.ivAvatar)
            ImageLoader.getInstance().loadImageWithPlaceholder(
                ivAvatar.context, ivAvatar, data.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default
            )
            itemView.findViewById<TextView>(R.id.tvNickname).text = data.nickname

            // The count comes from the R.string.count format, filled with hot_count when hot is
            // true and winCount otherwise.
            var hotCount = SpannableString(
                ToastUtils.getString(
                    R.string.count,
                    if (hot) data.hot_count else data.winCount
                )
            )
            // Colors every character except the last, so a formatted string of 5 characters gets
            // characters 0 to 3 colored.
            hotCount.setSpan(
                ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_7e28ff)),
                0,
                hotCount.length - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (showCount) {
                // Safe calls skip the step when no tvStars view is found.
                itemView.findViewById<TextView>(R.id.tvStars)?.run {
                    visibility = View.VISIBLE
                    text = hotCount
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvStars)?.visibility = View.GONE
            }

            val ivUserLevel = itemView.findViewById<ImageView>(R.id.ivUserLevel)
            // Both branches load into the same ImageView, so a recycled row always gets the badge
            // of the current user.
            if (showAnchorLevel) {
                ImageLoader.getInstance().loadImage(
                    ivUserLevel.context,
                    ivUserLevel,
                    Utils.getModeratorLevelUrl(data.moderatorLevel)
                )
            } else {
                ImageLoader.getInstance().loadImage(
                    ivUserLevel.context,
                    ivUserLevel,
                    Utils.getWealthLevelUrl(data.level)
                )
            }
            itemView.findViewById<ConstraintLayout>(R.id.layoutNormalRank).run {
                // Position 1, shown as rank 4, gets its own background; every other position
                // resets to the normal one, so a recycled row does not keep the special
                // background.
                if (adapterPosition == 1) setBackgroundResource(R.drawable.bg_rank4)
                else setBackgroundResource(R.drawable.bg_rank_normal)
            }

        }
    }
}
