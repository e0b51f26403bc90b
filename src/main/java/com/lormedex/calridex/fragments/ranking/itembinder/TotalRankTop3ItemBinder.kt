/*
 * Renders one list item that holds up to three top ranked users (no1, no2, no3), each with its own
 * avatar, nickname, count and level views, plus an optional tip line. The binder inflates the
 * layout and passes its flags and tip into each ViewHolder, and onBindViewHolder forwards the
 * TotalRankTop3 to bindTop3Ranks. The ViewHolder sets its three avatar click listeners once in
 * init, and they read the stored item, so bindTop3Ranks must run before any tap. bindTop3Ranks
 * shows the tip, then fills each present slot through the shared bindUser.
 */
package com.lormedex.calridex.fragments.ranking.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.RankUserBean
import com.lormedex.calridex.model.TotalRankTop3
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.ToastUtils

/**
 * tip is shown above the podium only when it is not empty; the other flags work the same way as in
 * the normal row binder.
 */
class TotalRankTop3ItemBinder(
    private val showAnchorLevel: Boolean,
    private val hot: Boolean,
    private val showCount: Boolean,
    private val tip: String
) :
        ItemViewBinder<TotalRankTop3, TotalRankTop3ItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_rank_top3, parent, false)
        return ViewHolder(view, showAnchorLevel, hot, showCount, tip)
    }


    override fun onBindViewHolder(holder: ViewHolder, data: TotalRankTop3) {
        holder.bindTop3Ranks(data)
    }

    class ViewHolder(
        override val containerView: View,
        private val showAnchorLevel: Boolean,
        private val hot: Boolean,
        private val showCount: Boolean,
        private val tip: String
    ) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Kept for the avatar click handlers, which look up the user id of the slot that was
         * tapped.
         */
        private lateinit var data: TotalRankTop3

        init {
            // All three count views start visible; bindUser hides them again when showCount is
            // false.
            itemView.findViewById<TextView>(R.id.tvStars1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStars2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStars3).visibility = View.VISIBLE

            // The profile is opened with the no1 user id turned into a string, and 0 as the last
            // argument.
            itemView.findViewById<CornerImageView>(R.id.ivAvatar1).setOnClickListener {
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                // 跳转个人主页
                Navigator.openPersonInfo(
                    itemView.findViewById<CornerImageView>(R.id.ivAvatar1).context,
                    "${data.no1?.userId}", 0
                )
            }
            itemView.findViewById<CornerImageView>(R.id.ivAvatar2).setOnClickListener {
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                // 跳转个人主页
                Navigator.openPersonInfo(
                    itemView.findViewById<CornerImageView>(R.id.ivAvatar2).context,
                    "${data.no2?.userId ?: return@setOnClickListener}", 0
                )
            }
            itemView.findViewById<CornerImageView>(R.id.ivAvatar3).setOnClickListener {
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                // 跳转个人主页
                Navigator.openPersonInfo(
                    itemView.findViewById<CornerImageView>(R.id.ivAvatar3).context,
                    "${data.no3?.userId ?: return@setOnClickListener}", 0
                )
            }
        }


        fun bindTop3Ranks(data: TotalRankTop3) {
            this.data = data
            // An empty tip hides tvTip with GONE, so it takes no space in the layout.
            if(tip.isNotEmpty()){
                itemView.findViewById<TextView>(R.id.tvTip).run {
                    visibility = View.VISIBLE
                    text = tip
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            }

            // Slots are nested, so no2 is bound only when no1 exists, and no3 only when no2
            // exists; an item with no1 and no3 but no no2 shows group1 alone.
            data.no1?.let {
                itemView.findViewById<androidx.constraintlayout.widget.Group>(R.id.group1)
                    .visibility = View.VISIBLE
                bindUser(
                    it,
                    itemView.findViewById(R.id.ivAvatar1),
                    itemView.findViewById(R.id.tvNickname1),
                    itemView.findViewById(R.id.tvStars1),
                    itemView.findViewById(R.id.ivUserLevel1)
                )

                data.no2?.let {
                    itemView.findViewById<androidx.constraintlayout.widget.Group>(R.id.group2)
                        .visibility = View.VISIBLE
                    bindUser(
                        it,
                        itemView.findViewById(R.id.ivAvatar2),
                        itemView.findViewById(R.id.tvNickname2),
                        itemView.findViewById(R.id.tvStars2),
                        itemView.findViewById(R.id.ivUserLevel2)
                    )

                    data.no3?.let {
                        itemView.findViewById<androidx.constraintlayout.widget.Group>(R.id.group3)
                            .visibility = View.VISIBLE
                        bindUser(
                            it,
                            itemView.findViewById(R.id.ivAvatar3),
                            itemView.findViewById(R.id.tvNickname3),
                            itemView.findViewById(R.id.tvStars3),
                            itemView.findViewById(R.id.ivUserLevel3)
                        )
                    }
                }
            }


        }

        /**
         * Shared by all three slots. tvStars is nullable, so its updates are skipped when the view
         * is missing.
         */
        private fun bindUser(
            bean: RankUserBean,
            ivAvatar: ImageView,
            tvNickname: TextView,
            tvStars: TextView?,
            ivUserLevel: ImageView
        ) {
            ImageLoader.getInstance().loadImageWithPlaceholder(
                ivAvatar.context, ivAvatar, bean.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default
            )
            tvNickname.text = bean.nickname

            // Unlike the normal row, the count here is plain text with no color span, taken from
            // hot_count when hot is true and winCount otherwise.
            if (showCount) {
                tvStars?.visibility = View.VISIBLE
                tvStars?.text =
                        ToastUtils.getString(
                            R.string.count,
                            if (hot) bean.hot_count else bean.winCount
                        )
            } else {
                tvStars?.visibility = View.GONE
            }
            // showAnchorLevel chooses the moderator badge from moderatorLevel; otherwise the
            // wealth badge comes from level.
            if (showAnchorLevel) {
                ImageLoader.getInstance().loadImage(
                    ivUserLevel.context,
                    ivUserLevel,
                    Utils.getModeratorLevelUrl(bean.moderatorLevel)
                )
            } else {
                ImageLoader.getInstance().loadImage(
                    ivUserLevel.context,
                    ivUserLevel,
                    Utils.getWealthLevelUrl(bean.level)
                )
            }
        }
    }
}
