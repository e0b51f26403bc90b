/*
 * Two nullable lists of SocialPKUser, one for the left PK side and one for the right.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnAudioPKUserUpdate {
    /**
     * 左侧用户列表
     */
    @SerializedName("leftUsers")
    var leftUsers: List<SocialPKUser>? = null

    /**
     * 右侧用户列表
     */
    @SerializedName("rightUsers")
    var rightUsers: List<SocialPKUser>? = null
}
