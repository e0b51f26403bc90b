/*
 * Supplies a fixed list row for the male video-date settings by inflating
 * item_video_date_male_setting. No data reaches the views, so binding does nothing and the holder
 * adds nothing to the inflated layout.
 */
package com.zenlemex.chatapp.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class VideoDateSettingMaleBinder : ItemViewBinder<VideoDateSettingMaleBinder.MaleSettingItem, VideoDateSettingMaleBinder.VideoDateSettingMalesHolder>() {

    class VideoDateSettingMalesHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
    /**
     * Has no fields; it exists so the list can pick this binder from the item's type.
     */
    class MaleSettingItem

    override fun onBindViewHolder(holder: VideoDateSettingMalesHolder, item: MaleSettingItem) {
        //无需绑定数据
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoDateSettingMalesHolder {
        return VideoDateSettingMalesHolder(inflater.inflate(R.layout.item_video_date_male_setting, parent, false))
    }
}
