/*
 * Binds one list item that shows up to three top-ranked users side by side, each place with its
 * own view group, avatar, nickname, contribution text and level icon. The isFansRank flag given to
 * the binder is passed to every ViewHolder, which uses it once in init to show or hide the three
 * contribution texts and again in each RankUserBinder call. bind stores the RankTop3, fills first
 * place, then second and third when present. The avatar click handlers read that stored data at
 * tap time to open the matching user's profile.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.model.RankTop3
import com.gj.basemodule.ui.widget.CornerImageView

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * 榜单前三名
 */
class RankTop3ItemBinder(private val isFansRank: Boolean = false) : ItemViewBinder<RankTop3, RankTop3ItemBinder.ViewHolder>(){

    override fun onBindViewHolder(holder: ViewHolder, item: RankTop3) {
        bindItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(inflater, parent)
    }

    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val contentView = inflater.inflate(R.layout.item_rank_top3, parent, false)
        return ViewHolder(contentView, isFansRank)
    }

    protected fun bindItem(holder: ViewHolder, data: RankTop3) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View, private val isFansRank: Boolean) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private lateinit var data: RankTop3

        init {
            // The flag is fixed for the holder's life, so the contribution texts are toggled here
            // once rather than on every bind.
            if (isFansRank) {
                containerView.findViewById<TextView>(R.id.tvStars1).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvStars2).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvStars3).visibility = View.GONE
            } else {
                containerView.findViewById<TextView>(R.id.tvStars1).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvStars2).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvStars3).visibility = View.VISIBLE
            }
            // no1 is used as non-null, so first place must be set; taps on the second and third
            // avatars do nothing while their place is null. Each handler ignores taps flagged by
            // Utils.isFastDoubleClick().
            containerView.findViewById<CornerImageView>(R.id.ivAvatar1).setOnClickListener {
                if(Utils.isFastDoubleClick()){
                    return@setOnClickListener
                }
                    Navigator.openPersonInfo(containerView.findViewById<CornerImageView>(R.id.ivAvatar1).context,data.no1.uid.toString(),0)
            }
            containerView.findViewById<CornerImageView>(R.id.ivAvatar2).setOnClickListener {
                if(Utils.isFastDoubleClick()){
                    return@setOnClickListener
                }
                data.no2?.apply {
                    Navigator.openPersonInfo(containerView.findViewById<CornerImageView>(R.id.ivAvatar2).context, uid.toString(),0)
                }
            }
            containerView.findViewById<CornerImageView>(R.id.ivAvatar3).setOnClickListener {
                if(Utils.isFastDoubleClick()){
                    return@setOnClickListener
                }
                data.no3?.apply {
                    Navigator.openPersonInfo(containerView.findViewById<CornerImageView>(R.id.ivAvatar3).context, uid.toString(),0)
                }
            }

        }

        fun bind(data: RankTop3) {
            // data is stored before either early return, so the click handlers always see the
            // current item.
            this.data = data
            // 第一名
            data.no1.also {
                // Each group is made visible only when its place has data, and is hidden when its
                // place is missing.
                containerView.findViewById<Group>(R.id.group1).visibility = View.VISIBLE
                // All three places pass useLongCost = true, so the contribution text is plain,
                // with no colored number.
                RankUserBinder.bindRankUser(it, containerView.findViewById(R.id.ivAvatar1),
                        containerView.findViewById(R.id.tvNickname1),
                        containerView.findViewById(R.id.tvStars1),
                        containerView.findViewById(R.id.ivUserLevel1),
                        useLongCost = true,
                        isFansRank = isFansRank
                )
            }

            // 第二名
            data.no2?.also {
                // VISIBLE is set again because a recycled holder may still have this group hidden
                // from an earlier bind.
                containerView.findViewById<Group>(R.id.group2).visibility = View.VISIBLE
                RankUserBinder.bindRankUser(it, containerView.findViewById(R.id.ivAvatar2),
                        containerView.findViewById(R.id.tvNickname2),
                        containerView.findViewById(R.id.tvStars2),
                        containerView.findViewById(R.id.ivUserLevel2),
                        useLongCost = true,
                        isFansRank = isFansRank
                )
            } ?: run {
                // A missing second place hides the third as well and returns from bind, so no3 is
                // never drawn then. For example, no2 = null with no3 set shows only first place.
                containerView.findViewById<Group>(R.id.group2).visibility = View.GONE
                containerView.findViewById<Group>(R.id.group3).visibility = View.GONE
                return
            }


            // 第三名
            data.no3?.also {
                containerView.findViewById<Group>(R.id.group3).visibility = View.VISIBLE
                RankUserBinder.bindRankUser(it, containerView.findViewById(R.id.ivAvatar3),
                        containerView.findViewById(R.id.tvNickname3),
                        containerView.findViewById(R.id.tvStars3),
                        containerView.findViewById(R.id.ivUserLevel3),
                        useLongCost = true,
                        isFansRank = isFansRank
                )
            } ?: run {
                // Only the third slot is hidden here; first and second stay as bound above.
                containerView.findViewById<Group>(R.id.group3).visibility = View.GONE
                return
            }
        }

    }
}
