/*
 * Binds ModeratorBean search results to rows showing a nickname, bio, level badge, avatar, live
 * marker and verified badge. The binder passes its Context to each ViewHolder. The ViewHolder's
 * click listener, set once in init, reads the user that bind last stored and opens either a social
 * room or the live media player for that rid. bind therefore has to run before any tap, and init
 * also sizes the level icon once per holder.
 */
package com.lormedex.calridex.user.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.user.model.ModeratorBean
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.CheckModeUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_search.*

import me.drakeet.multitype.ItemViewBinder

class SearchViewBinder(val context: Context) : ItemViewBinder<ModeratorBean, SearchViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_search, parent, false)
        return ViewHolder(root, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: ModeratorBean) {
        holder.bind(data)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Reassigned on every bind, so the single listener from init acts on the row's current
         * item after recycling.
         */
        private lateinit var user: ModeratorBean

        init {
            containerView.setOnClickListener {
                // 防快速点击
                if (Utils.isFastDoubleClick(500)) return@setOnClickListener
                // Rooms that Utils reports as social live open by rid string; all others go to the
                // media player.
                if (Utils.isSocialLive(user.rid)) {
                    Navigator.enterSocialRoom(context, user.rid.toString())
                } else {
                    // rid is always sent, while videoPlayUrl is added only when videoPlayFlv is
                    // non-null, so the key is absent rather than null.
                    val args = HashMap<String, String>()
                    args["rid"] = user.rid.toString()
                    user.videoPlayFlv?.let {
                        args["videoPlayUrl"] = it
                    }
                    Navigator.startLiveMediaPlayer(context, args)
                }
            }

            // 60 dp on tablets and 17 dp otherwise, converted to pixels; requestLayout is needed
            // because editing layoutParams in place does not trigger a new layout.
            ivLevel.layoutParams.width = (if (CheckModeUtils.isTablet()) 60 else 17).dpToPx()
            ivLevel.requestLayout()
        }

        fun bind(data: ModeratorBean) {
            user = data
            tvNickname.text = data.nickname
            tvBio.text = data.moderatorDesc
            if (null != data.moderatorLevel) {
                ivLevel.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(containerView.context, ivLevel,
                        Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel))
            } else {
                // INVISIBLE keeps the icon's space, so rows with and without a level keep the same
                // layout.
                ivLevel.visibility = View.INVISIBLE
            }
            // The same default drawable is passed for both drawable arguments.
            ImageLoader.getInstance().displayImageWithPlaceholder(containerView.context, ivAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)

            tvIsPlaying.visibility = if (data.isPlaying) View.VISIBLE else View.GONE
            ivPlusV.visibility = if (data.verified) View.VISIBLE else View.GONE
        }
    }
}
