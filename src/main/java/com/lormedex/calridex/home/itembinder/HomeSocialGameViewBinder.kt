/*
 * Binds AnchorBean items to the item_social_game row in a multitype RecyclerView list.
 * onCreateViewHolder inflates the row and hands the binder's anchorJumpType to each ViewHolder.
 * onBindViewHolder forwards the item to bind(), which fills the views and stores the item for the
 * click listener set once in init. A tap then routes by rid either to the social room or to the
 * live media player.
 */
package com.lormedex.calridex.home.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.AnchorBean
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social_game.*

import me.drakeet.multitype.ItemViewBinder

/**
 * 首页 - 社交竞技直播间
 */
class HomeSocialGameViewBinder(private val anchorJumpType: Int) : ItemViewBinder<AnchorBean, HomeSocialGameViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: AnchorBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_game, parent, false), anchorJumpType)
    }

    class ViewHolder(
        override val containerView: View,
        anchorJumpType: Int
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind() and read by the click listener, so it always holds the item last bound to
         * this recycled holder.
         */
        private lateinit var data: AnchorBean

        init {
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Returns before logging or navigating when Utils.isFastDoubleClick() reports
                    // true.
                    if (Utils.isFastDoubleClick()) return
                    // The event name carries the adapter position; for example, position 3 logs
                    // "ClickHome_RecommendationTab_Room3".
                    OperationHelper.build().onEvent("ClickHome_RecommendationTab_Room$adapterPosition")

                    if (Utils.isSocialLive(data.rid)) {
                        // 社交竞技直播间
                        Navigator.startSocialRoom(containerView.context, anchorJumpType, data.rid.toString())
                    } else {
                        // 娱乐直播
                        val intent = HashMap<String, String>()
                        // Entertainment rooms receive rid, stream URL and head picture as string
                        // extras in this map.
                        intent.put("rid", data.rid.toString())
                        intent.put("videoPlayUrl", data.videoPlayUrl)
                        intent.put("headPic", data.headPic)
                        Navigator.startLiveMediaPlayer(containerView.context, intent)
                    }
                }
            })
        }

        fun bind(data: AnchorBean) {
            this.data = data
            ImageLoader.getInstance().loadImage(containerView.context, ivAvatar, data.headPic)
            ivSocialPK.visibility = if (data.isSocialPk) View.VISIBLE else View.GONE
            tvTag.text = data.tag
            // The tag view is hidden when the tag is null or empty, and shown otherwise.
            tvTag.visibility = if (TextUtils.isEmpty(data.tag)) View.GONE else View.VISIBLE
            tvCount.text = data.mNum
            tvContent.text = data.announcement

            // Backgrounds cycle through four drawables by position. Position 5 gives 5 % 4 = 1, so
            // bg_home_kaihei_2 is used. NO_POSITION (-1) gives -1 in Kotlin and falls to the else
            // branch.
            bgSocialGame.setBackgroundResource(
                when (adapterPosition % 4) {
                    0 -> R.drawable.bg_home_kaihei_1
                    1 -> R.drawable.bg_home_kaihei_2
                    2 -> R.drawable.bg_home_kaihei_3
                    else-> R.drawable.bg_home_kaihei_4
                }
            )
        }
    }

}
