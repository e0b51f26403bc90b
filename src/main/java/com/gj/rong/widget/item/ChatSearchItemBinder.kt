/*
 * Binds one user search result into a list row for a multitype adapter. It loads the avatar,
 * colors the nickname and highlights every case-insensitive match of the user's ignoredText, shows
 * a gender and age badge, and reports taps. The binder passes jumpBlock into each ViewHolder it
 * inflates, and onBindViewHolder hands the item to bind. bind resets every view because holders
 * are reused across rows.
 */
package com.gj.rong.widget.item

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_search.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

class ChatSearchItemBinder(
        private val jumpBlock: (IMUserInfo) -> Unit
) : ItemViewBinder<IMUserInfo, ChatSearchItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_chat_search, parent, false)
        return ViewHolder(view, jumpBlock)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IMUserInfo) {
        holder.bind(item)
    }

    /**
     * The SPARSE_ARRAY cache keeps synthetic views such as civAvatar and tvNickname after their
     * first lookup in containerView, so rebinding does not search the layout again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(
            override val containerView: View,
            val block: (IMUserInfo) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: IMUserInfo) {
            ImageLoaderManager.getInstance()
                    .newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(data.headPic)
                    .into(containerView.context, civAvatar)

            // The whole nickname first gets the dark text color, and the match spans are added
            // after it to recolor only the matched ranges.
            val spannableString = SpannableString(data.nickname)
            spannableString.setSpan(
                    ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)),
                    0,
                    data.nickname.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Each match moves beginIndex to its end, so matches never overlap. With nickname
            // "abcAB" and ignoredText "ab", spans cover 0 to 2 and then 3 to 5.
            var beginIndex = 0
            while (beginIndex < data.nickname.length) {
                val start = data.nickname.indexOf(data.ignoredText, beginIndex, true);
                if (start < 0) break
                var end = start + data.ignoredText.length
                //关键词高亮
                spannableString.setSpan(
                        ForegroundColorSpan(ToastUtils.getColor(R.color.rong_bg_color_0084ff)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                beginIndex = end
            }
            tvNickname.text = spannableString

            // Entries whose nickname equals the official or system search label get no gender
            // badge, and neither does a blank or "0" sex.
            if (ToastUtils.getString(R.string.search_offic) == data.nickname || ToastUtils.getString(R.string.search_system) == data.nickname) {
                tvGender.visibility = View.GONE
            } else if (data.sex.isNullOrBlank() || "0" == data.sex) {
                tvGender.visibility = View.GONE
            } else {
                // Sex "1" picks the boy icon and background, and any other value that reaches this
                // branch picks the girl ones.
                val genderIconId = if ("1" == data.sex) R.drawable.icon_boy_social else R.drawable.icon_girl_social
                val failureBgNeId = if ("1" == data.sex) R.drawable.bg_user_male else R.drawable.bg_user_female
                val genderIconDrawable = tvGender.context.resources.getDrawable(genderIconId)
                val failureBgDrawable = tvGender.context.resources.getDrawable(failureBgNeId)
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // own minimum width and height.
                genderIconDrawable!!.setBounds(0, 0, genderIconDrawable.minimumWidth, genderIconDrawable.minimumHeight)
                tvGender.setCompoundDrawables(genderIconDrawable, null, null, null)
                tvGender.setBackgroundDrawable(failureBgDrawable)
                // A positive age is shown with 7dp padding on both sides. Otherwise the text is
                // cleared and the right padding drops to 4dp around the lone icon.
                if (data.age > 0) {
                    tvGender.text = data.age.toString()
                    tvGender.setPadding(ToastUtils.dip2px(7), 0, ToastUtils.dip2px(7), 0)
                } else {
                    tvGender.text = ""
                    tvGender.setPadding(ToastUtils.dip2px(7), 0, ToastUtils.dip2px(4), 0)
                }
                tvGender.visibility = View.VISIBLE
            }

            // The listener is set on every bind so the lambda captures the current data rather
            // than an item this row showed earlier.
            containerView.setOnClickListener {
                // ignore repeated taps
                if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
                block(data)
            }

        }

    }
}
