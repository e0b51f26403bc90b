/*
 * Binds AnchorBean items to the item_hot_recommend_page_item row, where each item is either an
 * anchor's room or, when serviceQQ is non-null, a recommendation-service entry. The isOfficial
 * flag given to the binder is copied into the holder on every bind. Together with serviceQQ, it
 * decides which of the two dialogs a tap opens. bind() and the click listener branch on the same
 * null check. Anchor rows show cover, tag, audience count and announcement, and navigate to a
 * room. Service rows show a fixed image and open a CommonDialog whose message is built from
 * colored spans.
 */
package com.lormedex.calridex.home.itembinder

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.android.util.SpanUtils
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.CommonDialog
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader

import jp.wasabeef.glide.transformations.CropTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_hot_recommend_page_item.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.UIUtils

/**
 * 热门推荐页面子页面ItemViewBinder
 */

class HotRecommendPageItemViewBinder(
    private val isOfficial: Boolean
) : ItemViewBinder<AnchorBean, HotRecommendPageItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data, isOfficial)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_hot_recommend_page_item, parent, false))
    }

    /**
     * Kotlin Android Extensions caches this holder's synthetic view lookups in a SparseArray.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Both fields are written by bind() and read by the click listener set once in init, so
         * they describe the last bound item.
         */
        private lateinit var data: AnchorBean
        private var isOfficial: Boolean = false

        init {
            containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A null serviceQQ marks an ordinary anchor: social-live rids go to the social
                    // room, and all others go to the media player after an analytics event is
                    // logged.
                    if (data.serviceQQ == null) {
                        if (Utils.isSocialLive(data.rid)) {
                            // 社交竞技直播间
                            Navigator.enterSocialRoom(containerView.context, data.rid.toString())
                        } else {
                            // 娱乐直播
                            OperationHelper.build().onEvent("EnterBroadcastRoomOfFeaturedTab")
                            openLiveRoom(containerView.context, data)
                        }
                    } else {
                        // Service entries open the contact dialog for official lists and the
                        // how-to dialog otherwise; both receive serviceQQ.
                        if (isOfficial) {
                            showServiceDialog(containerView.context, data.serviceQQ)
                        } else {
                            showActivityDialog(containerView.context, data.serviceQQ)
                        }
                    }
                }
            })
        }

        fun bind(data: AnchorBean, isOfficial: Boolean) {
            this.isOfficial = isOfficial
            this.data = data
            if (data.serviceQQ == null) {
                ivServiceImage.visibility = View.GONE
                // The cover is loaded with the shared rounded-corner radius, and the tag
                // background is tinted from recommendTagBgColor.
                ImageLoader.getInstance().loadCornerImage(containerView.context, ivCover, data.headPic, Constants.COMMON_DISPLAY_IMAGE_CORNER_2)
                tvTag.setBackgroundDrawable(createTagBackground(containerView.context, data.recommendTagBgColor))
                tvTag.text = data.recommendTag  // 推荐标签
                // The audience count is formatted through the person_count string resource, with
                // onlineNum as its argument.
                tvAudienceCount.text = UIUtils.getString(R.string.person_count, data.onlineNum)
                tvTitle.text = data.announcement
                ivServiceImage.visibility = View.GONE
            } else {
                // Service rows show only the fixed icon_become_recommend drawable, center-cropped,
                // with a loading placeholder and all corners rounded to the shared radius.
                ivServiceImage.visibility = View.VISIBLE

                try {
                    ImageLoaderManager.getInstance().newBuilder()
                        .load(R.drawable.icon_become_recommend)
                        .setCropType(CropTransformation.CropType.CENTER)
                        .placeholder(R.drawable.icon_loading_mini)
                        .setTransforms(4)
                        .setCornerType(RoundedCornersTransformation.CornerType.ALL)
                        .setRadius(Constants.COMMON_DISPLAY_IMAGE_CORNER_2)
                        .into(containerView.context, ivServiceImage)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Passes rid, stream URL and head picture as string extras to the media player, under the
         * same keys HomeSocialGameViewBinder uses.
         */
        private fun openLiveRoom(context: Context, anchor: AnchorBean) {
            val intent = HashMap<String, String>()
            intent.put("rid", anchor.rid.toString())
            intent.put("videoPlayUrl", anchor.videoPlayUrl)
            intent.put("headPic", anchor.headPic)
            Navigator.startLiveMediaPlayer(context, intent)
        }

        /**
         * The title uses up_to_recommend at size 17, and the message formats connect_service with
         * the qq argument.
         */
        private fun showServiceDialog(context: Context, qq: String) {
            CommonDialog.Builder(context)
                .setTitle(UIUtils.getString(R.string.up_to_recommend)).setTitleSize(17)
                .setMessage(UIUtils.getString(R.string.connect_service, qq))
                .setCancelable(false).setCanceledOnTouchOutside(true).build().show()
        }

        private fun showActivityDialog(context: Context, serviceQQ: String) {
            CommonDialog.Builder(context)
                .setTitle(UIUtils.getString(R.string.how_to_get_activity_recommend))
                .setMessage(buildHowToGetMessage(context, serviceQQ))
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(UIUtils.getString(R.string.i_know))
                .build().show()
        }

        /**
         * Appends thirteen colored segments in a fixed order. For each of the three methods it
         * adds the title, the hint, a method_time segment and that method's own time text, then
         * ends with method_other formatted with serviceQQ. Reordering the appends reorders the
         * dialog text.
         */
        private fun buildHowToGetMessage(context: Context, serviceQQ: String): Spanned {
            val builder = SpannableStringBuilder()
            val qqPrefix = SpanUtils.stringResColorText(context, R.string.method_time, R.color.a_text_color_00a0e9)
            val qqSuffix = SpanUtils.stringResColorText(context, R.string.method_time, R.color.a_text_color_00a0e9)
            val socialPrefix = SpanUtils.stringResColorText(context, R.string.method_time, R.color.a_text_color_00a0e9)
            val method1 = SpanUtils.stringResColorText(context, R.string.method_1, R.color.a_text_color_ff0071)
            val method1Hint = SpanUtils.stringResColorText(context, R.string.method_1_hint, R.color.a_text_color_333333)
            val method1Suffix = SpanUtils.stringResColorText(context, R.string.method_1_time, R.color.a_text_color_333333)
            val method2 = SpanUtils.stringResColorText(context, R.string.method_2, R.color.a_text_color_ff0071)
            val method2Hint = SpanUtils.stringResColorText(context, R.string.method_2_hint, R.color.a_text_color_333333)
            val method2Suffix = SpanUtils.stringResColorText(context, R.string.method_2_time, R.color.a_text_color_333333)
            val method3 = SpanUtils.stringResColorText(context, R.string.method_3, R.color.a_text_color_ff0071)
            val method3Hint = SpanUtils.stringResColorText(context, R.string.method_3_hint, R.color.a_text_color_333333)
            val method3Suffix = SpanUtils.stringResColorText(context, R.string.method_3_time, R.color.a_text_color_333333)
            // Unlike the other segments, this one is formatted text colored through colorTextRes,
            // because serviceQQ must be inserted into it.
            val otherMethod = SpanUtils.colorTextRes(context, context.getString(R.string.method_other, serviceQQ), R.color.a_text_color_333333)

            builder.append(method1)
            builder.append(method1Hint)
            builder.append(qqPrefix)
            builder.append(method1Suffix)
            builder.append(method2)
            builder.append(method2Hint)
            builder.append(qqSuffix)
            builder.append(method2Suffix)
            builder.append(method3)
            builder.append(method3Hint)
            builder.append(socialPrefix)
            builder.append(method3Suffix)
            builder.append(otherMethod)

            return builder
        }

        /**
         * mutate() gives this row its own drawable state, so setting the color does not tint other
         * views that use a_bg_recommend_tag.
         */
        private fun createTagBackground(context: Context, bgColor: String?): Drawable {
            val resources = context.getResources()
            var background = resources.getDrawable(R.drawable.a_bg_recommend_tag).mutate() as GradientDrawable
            try {
                // Color.parseColor accepts forms such as "#3366CC" or "#803366CC". A null or
                // malformed string throws, and the catch falls back to the fixed resource color.
                background.setColor(android.graphics.Color.parseColor(bgColor))
            } catch (e: Exception) {
                background.setColor(resources.getColor(R.color.a_text_color_ff0071))
            }
            return background
        }
    }
}
