package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioPkResult {

    companion object {
        /**
         * Client-side sentinel, chosen outside the result codes that status can carry.
         */
        const val JUST_START = -99//刚开始pk
        const val FAIL = -1 //失败
        const val WIN = 1 //胜利
        const val DRAW = 0 //打平
        const val SURRENDER = 2 //认输
    }

    /**
     * 返回用户user	user
     */
    @SerializedName("user")
    var user: SocialPKUser? = null

    /**
     * 返回用户mod	mod
     */
    @SerializedName("mod")
    var mod: SocialPKUser? = null
    /**
     * 输赢结果	status
     */
    @SerializedName("status")
    var status: Int = 0
}
