/*
 * Gson reads each field from the key in its SerializedName, and Parcelize lets a moment travel in
 * an Intent or Bundle. Every constructor parameter has a default, so Kotlin also gives the class a
 * no-argument constructor. Keys missing from the JSON therefore keep their defaults, such as an
 * empty pics list. hasVideo is false both when videoInfo is null and when its url is null or
 * empty, so a VideoInfo without a url counts as no video.
 */
package com.zenlemex.chatapp.dynamic.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One moment of the feed (/mf/moment/list) or of a user's moments (/mf/moment/moments), with its
 * author, pictures or video, and the viewer's like and greet state.
 */
@Parcelize
class DynamicBean(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("uid") var uid: String? = null,
    @SerializedName("nickname") var nickname: String? = null,
    @SerializedName("headPic") var headPic: String? = null,
    @SerializedName("sex") var sex: Int = 0,
    @SerializedName("age") var age: Int = 0,
    @SerializedName("level") var level: Int = 0,
    @SerializedName("vipLevel") var vipLevel: Int = 0,
    @SerializedName("city") var city: String? = null,
    @SerializedName("distance") var distance: String? = null,
    @SerializedName("constellation") var constellation: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("addTime") var addTime: String? = null,
    @SerializedName("pics") var pics: MutableList<DynamicImageBean> = ArrayList(),
    @SerializedName("videoInfo") var videoInfo: VideoInfo? = null,
    @SerializedName("live") val live: DynamicLiveBean? = null,
    @SerializedName("likeNum") var likeNum: Int = 0,
    @SerializedName("isLiked") var isLiked: Boolean = false,
    @SerializedName("replyNum") var replyNum: Int = 0,
    @SerializedName("viewNum") var viewNum: Int = 0,
    @SerializedName("isManualGreet") var isManualGreet: Boolean = false,
    @SerializedName("isGreeted") var isGreeted: Boolean = false,
    @SerializedName("isTpAuth") var isTpAuth: Boolean = false,
    @SerializedName("isAttention") var attention: Boolean = false
) : Parcelable {

    /**
     * The JSON key isAttention is stored in attention. This getter reads the same value back and
     * has no setter of its own.
     */
    val isAttention: Boolean
        get() = attention

    /** The video of a video moment, null for a picture or text moment. */
    val video: VideoInfo?
        get() = videoInfo

    /** A video moment whose video has a url. */
    fun hasVideo(): Boolean = !videoInfo?.videoUrl.isNullOrEmpty()

    /** The user list of /mf/moment/moments names the author's picture avatar. */
    fun setAvatar(avatar: String?) {
        // Overwrites headPic, the field that holds the avatar of feed moments.
        headPic = avatar
    }

    /** status 0 means the video is still being reviewed. */
    @Parcelize
    class VideoInfo(
        @SerializedName("videoUrl") var videoUrl: String? = null,
        @SerializedName("thumbUrl") var thumbUrl: String? = null,
        @SerializedName("status") var status: Int = 0
    ) : Parcelable {
        /**
         * Same value as videoUrl, and null when the server sent none.
         */
        fun getUrl(): String? = videoUrl
    }
}
