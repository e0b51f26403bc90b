/*
 * Shows a chat message that carries a CustomUserInfoMessage as a profile card in a multitype list.
 * The binder inflates the card layout and passes each Message to Holder.bind. bind stores the
 * extra, fills in the avatar, nickname, age, auth badge and gender styling, then builds a nested
 * list from the non-empty profile fields. One click action serves both the card and the nested
 * items, and it opens the other user's page only after bind has stored an extra.
 */
package com.gj.rong.itembinder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.R
import com.gj.rong.message.CustomUserInfoExtra
import com.gj.rong.message.CustomUserInfoMessage
import io.rong.imlib.model.Message
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UIUtils

class UserInfoMessageItemBinder : ItemViewBinder<Message, UserInfoMessageItemBinder.Holder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return inflater.inflate(R.layout.item_rong_user_info_message, parent, false)
            .let(::Holder)
    }

    override fun onBindViewHolder(holder: Holder, message: Message) {
        holder.bind(message)
    }

    class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Set only when the content is a CustomUserInfoMessage with a non-null extra. Any other
         * message leaves the extra and the views from the previous bind of this recycled holder.
         */
        private lateinit var userInfoExtra: CustomUserInfoExtra

        /**
         * Reads userInfoExtra when the click happens, so it routes to the user bound most
         * recently. The isInitialized guard avoids an UninitializedPropertyAccessException when a
         * row is clicked before any bind has stored an extra.
         */
        private val clickAction: () -> Unit  = {
            if (::userInfoExtra.isInitialized) {
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userInfoExtra.userId).navigation()
            }
        }

        init {
            // The listener is attached once per holder instead of on each bind, and the lambda it
            // calls reads the current extra.
            containerView.setOnClickListener {
                clickAction()
            }
        }

        fun bind(message: Message) {
            (message.content as? CustomUserInfoMessage)?.extra?.run {
                // 初始化数据
                userInfoExtra = this
                // 页面渲染
                containerView.findViewById<ImageView>(R.id.vHeader).let {
                    ImageLoader.getInstance().loadImage(containerView.context, it, headPic, Constants.COMMON_DISPLAY_IMAGE_CORNER_5)
                }

                containerView.findViewById<TextView>(R.id.vNickname).text = nickname
                // The vGender view shows the age number, while gender is shown only by the icon
                // and background set below.
                containerView.findViewById<TextView>(R.id.vGender).text = age.toString()
                containerView.findViewById<ImageView>(R.id.vAuthStatus).visibility = when (isAuth) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }

                containerView.findViewById<ImageView>(R.id.vAuthStatus).setImageResource(
                    if (isAuth) R.drawable.icon_me_sf_ok
                    else R.drawable.icon_me_sf_no)

                // Gender 1 picks the male icon and background, and any other value, including 0,
                // picks the female ones.
                val gender = if (this.gender == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
                val bgGender = if (this.gender == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
                val genderDrawable = ResourcesCompat.getDrawable(UIUtils.getResources(), gender, null)
                val genderBgDrawable = ResourcesCompat.getDrawable(UIUtils.getResources(), bgGender, null)
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // minimum width and height.
                genderDrawable?.setBounds(0, 0, genderDrawable.minimumWidth, genderDrawable.minimumHeight)

                containerView.findViewById<TextView>(R.id.vGender).setCompoundDrawables(genderDrawable, null, null, null)
                containerView.findViewById<TextView>(R.id.vGender).setBackgroundDrawable(genderBgDrawable)

                // Only values 1 and 2 restyle the card and its tag. Any other value keeps the
                // background and tag left from an earlier bind.
                when (this.gender) {
                    1 -> {
                        containerView.setBackgroundResource(R.drawable.shape_stroke_d3cfff_solid_f4f7ff_corner_5dp)
                        containerView.findViewById<ImageView>(R.id.vCardInfoTag).setImageResource(R.drawable.icon_talk_introduce_boy)
                    }
                    2 -> {
                        containerView.setBackgroundResource(R.drawable.shape_stroke_ff62ee_solid_fff8fe_corner_5dp)
                        containerView.findViewById<ImageView>(R.id.vCardInfoTag).setImageResource(R.drawable.icon_talk_introduce_girl)
                    }
                }

                // formatValue returns null for an empty field, and the filter drops it. For
                // example, with job and height set but weight and location empty, the list gets
                // two items. Only location gets a color, chosen by gender.
                listOf(
                    formatValue(job, R.string.user_info_job),
                    formatValue(height, R.string.user_info_height),
                    formatValue(weight, R.string.user_info_weight),
                    formatValue(location, R.string.user_info_location_tips,
                        if (this.gender == 1) UIUtils.getString(R.color.color_7166F9)
                        else UIUtils.getString(R.color.color_ff62ee))
                )
                    .filter { !it.isNullOrEmpty() }
                    .map { OtherUserInfoBinder.Item(Html.fromHtml(it)) }
                    .toList()
                    .let { items ->
                        containerView.findViewById<RecyclerView>(R.id.vInfoRecyclerView).let {
                            // A new adapter is built on each bind and given the gender-2 flag and
                            // the shared clickAction, so nested items open the same profile page.
                            val adapter = MultiTypeAdapter()
                            adapter.register(OtherUserInfoBinder.Item::class.java,
                                OtherUserInfoBinder(this.gender == 2, clickAction))
                            adapter.items = items
                            it.adapter = adapter
                        }
                        // Hides the nested list when all four fields are empty.
                        containerView.findViewById<RecyclerView>(R.id.vInfoRecyclerView).isVisible = items.isNotEmpty()
                    }
            }
        }

        // Wraps the value in the optional color markup, then in the optional format string
        private fun formatValue(value: String?, formatRes: Int? = null, color: String? = null): String? {
            var result: String? = value
            if (value.isNullOrEmpty()) {
                result = null
            } else {
                // If convertColor returns null, the raw color string is used as the color text.
                val colorText = color?.let {
                    UIUtils.convertColor(it)
                } ?: color
                color?.also {
                    // Color wrapping happens first and the format string second. So for a location
                    // with a color, the value goes into the color wrap, and the wrapped text is
                    // then put into user_info_location_tips.
                    result = UIUtils.getString(R.string.user_info_location_color_wrap).format(colorText, result)
                }
                formatRes?.also { res ->
                    result = String.format(UIUtils.getString(res), result)
                }
            }
            // Returns null for null or empty input and never a blank string, which is what the
            // caller's filter depends on.
            return result
        }
    }
}
