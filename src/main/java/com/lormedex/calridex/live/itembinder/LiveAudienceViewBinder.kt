/*
 * Binds live-room audience entries into list rows for a multitype adapter. Each row shows an
 * avatar with an optional frame, a rank marker for the first three rows, the nickname and a line
 * of badge images. The binder inflates item_live_audience and hands the click callback to each
 * ViewHolder. The ViewHolder keeps the last bound LiveAudience and passes it to that callback when
 * the row is tapped. bind fills every view on each call, and buildBadges assembles the badge
 * images into one SpannableStringBuilder that is shown in tvBadges.
 */
package com.lormedex.calridex.live.itembinder

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lormedex.calridex.R
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.live.model.http.LiveAudience
import com.lormedex.calridex.ui.gifdrawable.GifTextView
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.CheckModeUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * block is the row-click callback, and it is passed unchanged to every ViewHolder created here.
 */
class LiveAudienceViewBinder(private val block: (LiveAudience) -> Unit) : ItemViewBinder<LiveAudience, LiveAudienceViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_audience, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LiveAudience) {
        holder.bind(data)
    }

    /**
     * Selects a SparseArray as the view cache for this holder's LayoutContainer lookups.
     */
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, private val block: (LiveAudience) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind and read by the click listener from init, so a tap can only reach block
         * after the first bind.
         */
        private lateinit var data: LiveAudience

        init {
            containerView.setOnClickListener {
                block.invoke(data)
            }
        }

        fun bind(data: LiveAudience) {
            this.data = data

            // The avatar request shows bg_user_default while it loads, and the listener below
            // handles the failure case.
            Glide.with(containerView)
                    .load(data.headPic).apply(RequestOptions().placeholder(R.drawable.bg_user_default))
                    .listener(object :RequestListener<Drawable>{
                        // Returning false lets Glide put the loaded drawable into ivAvatar as
                        // usual.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        // Returning true marks the failure as handled, so the default avatar set
                        // here is what stays in ivAvatar.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            containerView.findViewById<CornerImageView>(R.id.ivAvatar).setImageResource(R.drawable.bg_user_default)
                            return true
                        }

                    })
                    .into(containerView.findViewById<CornerImageView>(R.id.ivAvatar))
            // Visibility is set in both branches so that a reused row never keeps a frame from an
            // earlier entry.
            if (data.headPicFrame.isNullOrEmpty()) {
                containerView.findViewById<ImageView>(R.id.iv_avatar_box).visibility = View.GONE
            } else {
                containerView.findViewById<ImageView>(R.id.iv_avatar_box).visibility = View.VISIBLE
                Glide.with(containerView)
                        .load(data.headPicFrame)
                        .into(containerView.findViewById<ImageView>(R.id.iv_avatar_box))
            }
            // The rank marker is hidden only when score is exactly 0. For example, a score of 0
            // hides it, while a null score or 12 go on to the position check.
            if (data.score == null || data.score != 0) {
                containerView.findViewById<ImageView>(R.id.ivOnlineNoIc).visibility = View.VISIBLE
                // position is this holder's own place in the list. Rows 0, 1 and 2 get the no1,
                // no2 and no3 icons with their circle backgrounds, and any later row hides the
                // icon.
                when (position) {
                    0 -> {
                        containerView.findViewById<ImageView>(R.id.ivOnlineNoIc).setImageResource(R.drawable.icon_live_voice_no1)
                        containerView.findViewById<ImageView>(R.id.ivOnlineBg).setBackgroundResource(R.drawable.bg_circle_ffc73e)
                    }
                    1 -> {
                        containerView.findViewById<ImageView>(R.id.ivOnlineNoIc).setImageResource(R.drawable.icon_live_voice_no2)
                        containerView.findViewById<ImageView>(R.id.ivOnlineBg).setBackgroundResource(R.drawable.bg_circle_bbbdf3)
                    }
                    2 -> {
                        containerView.findViewById<ImageView>(R.id.ivOnlineNoIc).setImageResource(R.drawable.icon_live_voice_no3)
                        containerView.findViewById<ImageView>(R.id.ivOnlineBg).setBackgroundResource(R.drawable.bg_circle_fea36a)
                    }
                    else -> containerView.findViewById<ImageView>(R.id.ivOnlineNoIc).visibility = View.GONE
                }
            } else {
                containerView.findViewById<ImageView>(R.id.ivOnlineNoIc).visibility = View.GONE
            }
            containerView.findViewById<TextView>(R.id.tvNickname).text = data.nickname
            // The badge line is rebuilt from scratch on every bind and replaces the previous text.
            val spannableStringBuilder = buildBadges(data, containerView.findViewById(R.id.tvBadges))
            containerView.findViewById<GifTextView>(R.id.tvBadges).text = spannableStringBuilder
        }

        /**
         * 构建徽章
         */
        private fun buildBadges(audience: LiveAudience, tvBadges: TextView): SpannableStringBuilder {

            // Badges are appended in a fixed order, each after a single space: wealth level, type
            // 6, fans medal, type 3, guard, then personal medals.
            val ssb = SpannableStringBuilder()
            val heightPx = ToastUtils.dimenToPx(R.dimen.icon_level_height)
            //富豪等级
            if (audience.wealthLevel == null || audience.wealthLevel != -1) {
                // The wealth badge is left out only for level -1. A null level still shows it,
                // using the URL for level 1.
                val width = ToastUtils.dimenToPx(R.dimen.icon_level_width).toInt()
                val height = ToastUtils.dimenToPx(R.dimen.icon_level_height).toInt()
                val spannableString: SpannableString = Utils.getImageToSpannableString(tvBadges, Utils.getWealthLevelUrl(audience.wealthLevel
                        ?: 1), width, height)
                ssb.append(" ").append(spannableString)
            }
            // Type 6 and type 3 use the same usertype_ drawable lookup at 17 dp, but they sit on
            // opposite sides of the fans medal.
            if (!TextUtils.isEmpty(audience.type) && "6" == audience.type) {
                ssb.append(" ")
                        .append(Utils.getImageToSpannableString(Utils.getFiledDrawable("usertype_", audience.type), dpToPx(17)))
            }
            // The fans medal is an image at usermodel_base plus the medal value, sized 60 by 19
            // dp, and it is left out while check mode is on.
            if (!TextUtils.isEmpty(audience.fansMedal) && !CheckModeUtils.isCheckMode()) {
                ssb.append(" ")
                        .append(Utils.getImageToSpannableString(tvBadges, AppConfig.getInstance().usermodel_base + audience.fansMedal, dpToPx(60), dpToPx(19)))
            }
            if (!TextUtils.isEmpty(audience.type) && "3" == audience.type) {
                ssb.append(" ")
                        .append(Utils.getImageToSpannableString(Utils.getFiledDrawable("usertype_", audience.type), dpToPx(17)))
            }
            // The guard badge comes from the user_guard_level_ drawable that matches guardType.
            if (audience.isGuard) {
                ssb.append(" ")
                        .append(Utils.getImageToSpannableString(Utils.getFiledDrawable("user_guard_level_", audience.guardType.toString()), Utils.dpToPx(17f)))
            }

            //个人勋章
            val listMedal = audience.medals
            // A null or empty medal list adds no badges.
            if (listMedal != null) {
                for (medal in listMedal!!) {
                    val modelUri = Utils.getModelUri(medal)
                    // Height is fixed at 17 dp and width follows the medal's rate. For example, 51
                    // px high at rate 2.0 gives 102 px wide, and toInt truncates any fraction.
                    var height = ToastUtils.dp2px(17)
                    val uriRate = modelUri.rate
                    var width = (height * uriRate).toInt()
                    val uriString = modelUri.url
                    ssb.append(" ").append(Utils.getImageToSpannableString(tvBadges, uriString, width, height))
                }
            }
            return ssb

        }
    }
}
