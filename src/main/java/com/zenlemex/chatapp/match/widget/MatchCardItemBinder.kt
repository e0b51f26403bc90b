/*
 * Binds one match card per MatchCardModel in a multitype RecyclerView list. onCreateViewHolder
 * inflates the card layout. onBindViewHolder asks ViewHolder.bindData to fill the views, then
 * attaches click handlers for the profile area, the gallery count, the moment count and the sound
 * area. Only the sound-area click goes back to the owner, through clickAction; the others open
 * screens directly. ViewHolder also exposes updateLikeState so callers can drive the like icon's
 * scale and offset from a progress value.
 */
package com.zenlemex.chatapp.match.widget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fourwy.mlynf.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity
import com.zenlemex.chatapp.match.activity.OtherGalleryActivity
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.zenlemex.chatapp.match.model.MatchCardStats
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * clickAction receives the bound item when its sound area is tapped, so the owner decides how
 * audio is played and selected.
 */
class MatchCardItemBinder(private val clickAction: (MatchCardModel) -> Unit)
    : ItemViewBinder<MatchCardModel, MatchCardItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MatchCardItemBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_match_card_container, parent, false)
        return ViewHolder(view)
    }

    /**
     * Listeners are set again on every bind and replace the previous ones, so a recycled holder
     * always acts on its current item rather than one it showed earlier.
     */
    override fun onBindViewHolder(holder: MatchCardItemBinder.ViewHolder, item: MatchCardModel) {
        holder.bindData(item)

        holder.itemView.findViewById<View>(R.id.vUserInfo).setOnClickListener {
            // Each handler here does nothing when ToastUtils.isFastClick() returns true.
            if (ToastUtils.isFastClick()) return@setOnClickListener
            val userId = item.uid

            // Opens the other user's profile through an ARouter path, passing the uid under the
            // "USER_ID" key.
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", userId).navigation()
        }


        holder.itemView.findViewById<TextView>(R.id.tvPicCount).setOnClickListener {
            if (ToastUtils.isFastClick()) return@setOnClickListener
            OtherGalleryActivity.start(holder.itemView.context, item.uid, item.nickname)
        }

        holder.itemView.findViewById<TextView>(R.id.tvDynamicCount).setOnClickListener {
            if (ToastUtils.isFastClick()) return@setOnClickListener
            DynamicActivity.start(holder.itemView.context, item.uid, item.nickname)
        }

        // Sound area clicks are handed to the owner of the binder
        holder.itemView.findViewById<LinearLayout>(R.id.lySound).setOnClickListener {
            if (ToastUtils.isFastClick()) return@setOnClickListener
            clickAction.invoke(item)
        }
    }

    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Created on first use and kept for the holder's lifetime, so repeated binds that play
         * sound reuse one parser.
         */
        private val svgaParser by lazy { SVGAParser(containerView.context) }

        /**
         * Resets every view the card shows, including visibility, so nothing from a previous item
         * survives recycling.
         */
        fun bindData(data: MatchCardModel) {
            ImageLoader.getInstance().load(containerView.context, itemView.findViewById(R.id.ivCardAvatar), data.headPic, R.drawable.bg_user_default,
                    R.drawable.bg_user_default)
            itemView.findViewById<TextView>(R.id.tvNickName).text = data.nickname

            if (data.galleryNum == 0) {
                itemView.findViewById<TextView>(R.id.tvPicCount).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvPicCount).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvPicCount).text = "${data.galleryNum}"
            }

            // Moment count is shown only when it is non-zero and the app is not in check mode;
            // otherwise it is hidden.
            if (data.momentNum != 0 && !AppConfig.getInstance().isCheckMode) {
                itemView.findViewById<TextView>(R.id.tvDynamicCount).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvDynamicCount).text = "${data.momentNum}"
            } else {
                itemView.findViewById<TextView>(R.id.tvDynamicCount).visibility = View.GONE
            }

            itemView.findViewById<MatchCardUserInfoView>(R.id.userInfoView).setUserInfo(data)


            val stats: MatchCardStats? = data.audioInfo
            // The sound area needs an audio object with a non-empty url; a null audioInfo or an
            // empty url hides it.
            if (stats != null && !TextUtils.isEmpty(stats.url)) {
                itemView.findViewById<LinearLayout>(R.id.lySound).visibility = View.VISIBLE
                val seq = stats.length
                // Length is followed by two apostrophes, so a length of 12 shows as 12''.
                itemView.findViewById<TextView>(R.id.tvTime).text = "${seq}''"
            } else {
                itemView.findViewById<LinearLayout>(R.id.lySound).visibility = View.GONE
            }

            updateSoundAnimation(data.selected)
            // Progress 0 leaves the like icon at scale 0 with no offset, so a freshly bound card
            // shows no like mark.
            updateLikeState(false, 0f)
        }

        /**
         * Playing parses the animation asset asynchronously and swaps the static icon for it only
         * on success; stopping shows the static icon and stops the animation.
         */
        private fun updateSoundAnimation(play: Boolean) {
            if (play) {
                svgaParser.parse("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                        itemView.findViewById<SVGAImageView>(R.id.ivSvga).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivImg).visibility = View.GONE
                        val dr = SVGADrawable(svgaVideoEntity)
                        itemView.findViewById<SVGAImageView>(R.id.ivSvga).setImageDrawable(dr)
                        itemView.findViewById<SVGAImageView>(R.id.ivSvga).startAnimation()
                    }

                    // A parse failure leaves both views as they were.
                    override fun onError() {}
                })
            } else {
                itemView.findViewById<ImageView>(R.id.ivImg).visibility = View.VISIBLE
                itemView.findViewById<SVGAImageView>(R.id.ivSvga).stopAnimation()
            }
        }

        /**
         * value is clamped to 0..1 and used as the icon's scale. The offset is 50dp times that
         * scale: leftward when liked, rightward when not. For example, value 0.5 with isLike true
         * gives scale 0.5 and translationX of minus 25dp in pixels, while 1.4 clamps to scale 1
         * and a 50dp offset.
         */
        fun updateLikeState(isLike: Boolean, value: Float) {
            if (value < 0) {
                itemView.findViewById<ImageView>(R.id.ivLike).scaleX = 0f
                itemView.findViewById<ImageView>(R.id.ivLike).scaleY = 0f
            } else if (value > 1) {
                itemView.findViewById<ImageView>(R.id.ivLike).scaleX = 1f
                itemView.findViewById<ImageView>(R.id.ivLike).scaleY = 1f
            } else {
                itemView.findViewById<ImageView>(R.id.ivLike).scaleX = value
                itemView.findViewById<ImageView>(R.id.ivLike).scaleY = value
            }
            if (isLike) {
                itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.icon_frends_match_like)
                itemView.findViewById<ImageView>(R.id.ivLike).translationX = ToastUtils.dpToPx(50f) * itemView.findViewById<ImageView>(R.id.ivLike).scaleX * -1
            } else {
                itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.icon_frends_match_nolike)
                itemView.findViewById<ImageView>(R.id.ivLike).translationX = ToastUtils.dpToPx(50f) * itemView.findViewById<ImageView>(R.id.ivLike).scaleX
            }
        }

    }
}
