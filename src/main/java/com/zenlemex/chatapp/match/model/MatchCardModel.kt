/*
 * One match card as Gson parses it: profile data, online and auth flags, an optional audio clip,
 * gallery and moment counts, location, and call prices and values.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

/**
 * The arguments are positional, so callers such as SampleMatchCards depend on this order.
 * videoBean and voiceBean are var, unlike the other server fields, so they can be overwritten
 * after parsing. selected defaults to false.
 */
open class MatchCardModel(
    @SerializedName("uid")
    val uid: String,

    @SerializedName("nickname")
    val nickname: String,

    @SerializedName("headPic")
    val headPic: String,

    @SerializedName("age")
    val age: Int,

    @SerializedName("sex")
    val sex: Int,

    @SerializedName("constellation")
    val constellation: String,

    @SerializedName("isOnline")
    val isOnline: Boolean,

    @SerializedName("isTPAuth")
    val isTPAuth: Boolean,

    @SerializedName("audioInfo")
    val audioInfo: MatchCardStats?,

    @SerializedName("galleryNum")
    val galleryNum: Int,

    @SerializedName("momentNum")
    val momentNum: Int,

    @SerializedName("city")
    val city: String?,

    @SerializedName("distance")
    val distance: String?,

    @SerializedName("voicePrice")
    val voicePrice: String?,

    @SerializedName("videoAuth")
    val videoAuth: String?,

    @SerializedName("videoPrice")
    val videoPrice: String?,

    @SerializedName("voiceAuth")
    val voiceAuth: String?,

    //视频缘分币的值
    @SerializedName("videoBean")
    var videoBean: String?,

    //语音缘分币的值
    @SerializedName("voiceBean")
    var voiceBean: String?,

    @SerializedName("toVersion")
    val toVersion: String?,
    @SerializedName("isLoved")
    val isLoved: Boolean,

    var selected: Boolean = false
) {
    /**
     * province is declared outside the constructor, so building the object in code always leaves
     * it null. Only Gson's field setting can fill it.
     */
    @SerializedName("province")
    val province: String? = null
}
