/*
 * Fills one ranked user's views from a LiveRoomRankBean: avatar and wealth-level icon through
 * ImageLoader, nickname as text, and an optional contribution line formatted from the
 * rank_totalP_num string. The contribution text takes one of two forms, chosen by useLongCost.
 * When tvStars is null, nothing is written for the count.
 */
package com.lormedex.calridex.live.itembinder

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.lormedex.calridex.R
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.model.LiveRoomRankBean
import com.gj.basemodule.image.ImageLoader

import tv.zenlemex.core.util.ToastUtils

object RankUserBinder {

    /**
     * 把数据绑到对应控件上
     *
     * @param data      排行数据bean
     * @param ivAvatar  头像
     * @param tvNickname 昵称TextView
     * @param tvStars 贡献数量TextView，可为null
     * @param ivLevel 用户财富等级
     * @param isFansRank 是否为粉丝榜
     * @param useLongCost 是否以不带颜色的纯文本显示贡献数量
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun bindRankUser(data: LiveRoomRankBean, ivAvatar: ImageView, tvNickname: TextView,
                     tvStars: TextView?, ivLevel: ImageView, isFansRank: Boolean,
                     useLongCost: Boolean = false) {
        ImageLoader.getInstance().loadImage(ivAvatar.context, ivAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        tvNickname.text = data.nickname

        if (useLongCost) {
            val total = ToastUtils.getString(R.string.rank_totalP_num, data.cost)
            tvStars?.text=total
        }else{
            // Only the cost number is wrapped in a font tag with the a_text_color_ff0071 color,
            // then put into the format string and parsed by Html.fromHtml, so the surrounding
            // words keep the default color.
            val cost = "<font color = '${ToastUtils.getColor(R.color.a_text_color_ff0071)}'>${data.cost}</font>"

            val total = ToastUtils.getString(R.string.rank_totalP_num, cost)
            tvStars?.text = Html.fromHtml(total)
        }

        ImageLoader.getInstance().loadImage(ivLevel.context, ivLevel, Utils.getWealthLevelUrl(data.level.toInt()))
    }

}
