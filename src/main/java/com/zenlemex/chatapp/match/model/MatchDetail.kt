/*
 * One page of match results: a loveNum count, video and voice values, and the list of cards.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

/**
 * The "0" defaults apply only when code leaves videoBean or voiceBean out. Both stay nullable, so
 * readers must still handle null.
 */
data class MatchDetail(

        //连续喜欢次数
        @SerializedName("loveNum")
        val loveNum: Int,

        //视频缘分币的值
        @SerializedName("videoBean")
        val videoBean: String? = "0",

        //语音缘分币的值
        @SerializedName("voiceBean")
        val voiceBean: String? = "0",

        @SerializedName("list")
        val list: List<MatchCardModel>
) {
    override fun toString(): String {
        return "MatchCardListModel(loveNum=$loveNum, videoBean=$videoBean, voiceBean=$voiceBean, list=$list)"
    }
}
