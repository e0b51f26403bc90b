/*
 * User update entry: an integer uid, a name read from the JSON key username, and a head picture
 * string.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class OnUsersUpdateBean {

    // 用户id
    @SerializedName("uid")
    var uid: Int = 0
    // 用户名,会在超链接下显示
    @SerializedName("username")
    var userName: String? = null
    //icon
    @SerializedName("headPic")
    var headPic: String? = null
}
