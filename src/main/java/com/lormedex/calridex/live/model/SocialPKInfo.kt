/*
 * Gson-mapped snapshot of a two-sided PK contest: each side's avatar, nickname, score and user
 * list, plus the remaining PK time and the right side's rid.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class SocialPKInfo {
    @SerializedName("leftHeadPic")
    var leftHeadPic: String? = null

    @SerializedName("leftNickname")
    var leftNickname: String? = null

    @SerializedName("leftScore")
    var leftScore: Long = 0

    /**
     * Stays null when the JSON lacks this key, because Gson leaves the initializer value in place.
     */
    @SerializedName("leftUsers")
    var leftUsers: List<SocialPKUser>? = null

    @SerializedName("pkTimeLeft")
    var pkTimeLeft: Long = 0

    @SerializedName("rightHeadPic")
    var rightHeadPic: String? = null

    @SerializedName("rightNickname")
    var rightNickname: String? = null

    @SerializedName("rightRid")
    var rightRid: String? = null

    @SerializedName("rightScore")
    var rightScore: Long = 0

    @SerializedName("rightUsers")
    var rightUsers: List<SocialPKUser>? = null
}
