/*
 * Renders a MultiType list row showing another user's info text, with a gender-specific indicator
 * icon to the left of the text. The binder inflates the layout and passes its constructor values
 * into each holder. The holder's init makes the whole row call onClickAction and installs the icon
 * once, while bind only updates the text for each item.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_user_info_others.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * 对方用户信息item
 */
class OtherUserInfoBinder(
        private val isGirl: Boolean = false,
        val onClickAction: () -> Unit) : ItemViewBinder<OtherUserInfoBinder.Item, OtherUserInfoBinder.OtherInfoHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OtherInfoHolder {
        return OtherInfoHolder(inflater.inflate(R.layout.item_user_info_others, parent, false), isGirl, onClickAction)
    }

    override fun onBindViewHolder(holder: OtherInfoHolder, item: Item) {
        holder.bind(item)
    }


    class OtherInfoHolder(override val containerView: View,
                          isGirl: Boolean,
                          val onClickAction: () -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: Item) {
            vItem.text = item.content
        }

        init {

            containerView.apply {
                setOnClickListener {
                    onClickAction.invoke()
                }
                // The icon depends only on the binder's isGirl, so every row created by one binder
                // instance shows the same indicator.
                var drawableIndicator = if (isGirl)
                    R.drawable.icon_talk_other_info_indicator_girl
                else
                    R.drawable.icon_talk_other_info_indicator_boy

                var drawable = ResourcesCompat.getDrawable(ToastUtils.getResources(), drawableIndicator, null)
                drawable?.let {
                    // The indicator is shifted down by the value DensityUtil.dp2px(1f) returns, to line it up
                    // with the text.
                    val topMargin = DensityUtil.dp2px(1f)
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set here. If dp2px(1f) returns 3 and minimumHeight is 30, the bounds run
                    // from top 3 to bottom 33, keeping the full height.
                    it.setBounds(0,   //左边距
                            topMargin,   //上边距
                            it.minimumWidth,  //left加上图片宽度，即为右边距位置
                            it.minimumHeight + topMargin)
                }
                // If the drawable could not be loaded, null is passed and the left slot stays
                // empty.
                vItem.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    data class Item(val content: CharSequence)
}
