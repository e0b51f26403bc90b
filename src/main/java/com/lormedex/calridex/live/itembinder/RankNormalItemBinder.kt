/*
 * Binds ranking rows with the same flow as the fans row binder, but inflates item_core_rank_normal
 * and also fills a contribution count. Each holder stores its bean in bind, shows a rank derived
 * from the adapter position, and hands avatar, nickname, count and level to RankUserBinder. A tap
 * opens the stored user's profile.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.model.LiveRoomRankBean

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * 从第四名开始的滚动普通榜列表
 */
class RankNormalItemBinder : ItemViewBinder<LiveRoomRankBean, RankNormalItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomRankBean) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val contentView = inflater.inflate(R.layout.item_core_rank_normal, parent, false)
        return ViewHolder(contentView)
    }

    protected fun bindItem(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {


        init {
            // Set once per holder; user is read at tap time, so the profile opened uses the uid of
            // the last bound bean, and fast double taps flagged by Utils.isFastDoubleClick() are
            // ignored.
            containerView.setOnClickListener {
                if(Utils.isFastDoubleClick()){
                    return@setOnClickListener
                }
                Navigator.openPersonInfo(containerView.context,user.uid.toString(),0)
            }
        }

        private lateinit var user: LiveRoomRankBean

        fun bind(data: LiveRoomRankBean) {
            user = data
            // Adapter position 1 shows "4" and position 2 shows "5".
            containerView.findViewById<TextView>(R.id.tvRankPosition).text = (adapterPosition + 3).toString()
                // The positional false fills isFansRank and useLongCost stays false, so tvStars
                // gets the format string with only the number colored.
                RankUserBinder.bindRankUser(data, containerView.findViewById(R.id.ivAvatar),
                        containerView.findViewById(R.id.tvNickname),
                        containerView.findViewById(R.id.tvStars),
                        containerView.findViewById(R.id.ivUserLevel),
                        false
                )
            // Rank 4 (position 1) gets bg_rank4; every other row is reset to bg_rank_normal so a
            // recycled holder drops its old background.
            if (adapterPosition==1){
                containerView.findViewById<ConstraintLayout>(R.id.layoutNormalRank).setBackgroundResource(R.drawable.bg_rank4)
            }else{
                containerView.findViewById<ConstraintLayout>(R.id.layoutNormalRank).setBackgroundResource(R.drawable.bg_rank_normal)
            }
        }

    }
}
