/*
 * Binds AnchorBean items to rows of a multitype list that show an avatar, nickname, verified badge
 * and follow toggle. onCreateViewHolder inflates the row and wraps it in a ViewHolder, and
 * onBindViewHolder passes each item to bind, which stores the item and fills the views. The click
 * listener set in init shares that stored item, so a tap flips both the toggle and the item's
 * isSelected flag. Because bind restores the toggle from isSelected, a recycled row shows the
 * right state.
 */
package com.lormedex.calridex.user.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.AnchorBean
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_recommend_following.*

import me.drakeet.multitype.ItemViewBinder

class RecommendFollowingViewBinder : ItemViewBinder<AnchorBean, RecommendFollowingViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_recommend_following, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    /**
     * Synthetic view lookups are cached in a sparse array keyed by view id, so repeated access
     * skips findViewById.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Must be assigned by bind before the row's click listener first runs, since the listener
         * reads it.
         */
        private lateinit var data: AnchorBean

        init {
            // Tapping the row toggles the follow button and the item's selection
            rlRoot.setOnClickListener {
                val checked = tbFollow.isChecked
                tbFollow.isChecked = !checked
                data.isSelected = !checked
            }
        }

        fun bind(data: AnchorBean) {
            this.data = data
            ImageLoader.getInstance().loadImage(containerView.context, ivAvatar, data.headPic)
            tvNickname.text = data.nickname
            // GONE rather than INVISIBLE, so an unverified row leaves no gap where the badge would
            // be.
            ivPlusV.visibility = if (Utils.getBooleanFlag(data.verified)) View.VISIBLE else View.GONE
            tbFollow.isChecked = data.isSelected
        }
    }
}
