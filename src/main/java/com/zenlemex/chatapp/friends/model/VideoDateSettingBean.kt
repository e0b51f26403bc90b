/*
 * Video-chat settings read by Gson: per-minute fee, intro video and its first frame, crop preview
 * image and status.
 */
package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

data class VideoDateSettingBean (
        @SerializedName("video_fee")
        val video_fee: Int,  // 每分钟价格
        @SerializedName("video_url")
        val video_url: String?, // 视频聊视频地址
        @SerializedName("img_url")
        val img_url: String?, // 视频聊首帧图片
        @SerializedName("rpImg")
        val rpImg: String?, // rpImg: 截取头像时,显示的图片,不输入此值,可能会出现裁剪界面为全黑的情况。
        @SerializedName("status")
        val status: Int = -1, // 视频聊状态
)
