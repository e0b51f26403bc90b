/*
 * Binds rows of a fans ranking list, each with a rank number, avatar, nickname and level icon, and
 * opens that user's profile on tap. onCreateViewHolder inflates item_rank_normal_fans. bind stores
 * the bean, derives the shown rank from the adapter position and hands avatar, name and level
 * drawing to RankUserBinder. Null is passed for the contribution view, so no count is shown.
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
class RankNormalFansItemBinder : ItemViewBinder<LiveRoomRankBean, RankNormalFansItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomRankBean) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val contentView = inflater.inflate(R.layout.item_rank_normal_fans, parent, false)
        return ViewHolder(contentView)
    }

    protected fun bindItem(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {


        init {
            // The handler reads user, which bind assigns, so it opens the last bound bean's
            // profile; taps that Utils.isFastDoubleClick() flags are dropped.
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
            // The rank shown is the adapter position plus three: position 1 shows "4" and position
            // 2 shows "5".
            containerView.findViewById<TextView>(R.id.tvRankPosition).text = (adapterPosition + 3).toString()
            // The positional true fills isFansRank, so useLongCost keeps its default of false.
            RankUserBinder.bindRankUser(data, containerView.findViewById(R.id.ivAvatar),
                    containerView.findViewById(R.id.tvNickname),
                    null,
                    containerView.findViewById(R.id.ivUserLevel),
                    true
            )
            // Only the row at adapter position 1, shown as rank 4, gets bg_rank4; the else branch
            // resets recycled holders to bg_rank_normal.
            if (adapterPosition==1){
                containerView.findViewById<ConstraintLayout>(R.id.layoutNormalFansRank).setBackgroundResource(R.drawable.bg_rank4)
            }else{
                containerView.findViewById<ConstraintLayout>(R.id.layoutNormalFansRank).setBackgroundResource(R.drawable.bg_rank_normal)
            }
        }

    }
}
