/*
 * Received gift: its id, its name, its price as a string, its image, and a count that defaults to
 * 0.
 */
package com.lormedex.calridex.live.model

import com.google.gson.annotations.SerializedName

class ReceiveGift {
    /**
     * 礼物id
     */
    @SerializedName("pid")
    var pid: String? = null

    /**
     * 礼物名称
     */
    @SerializedName("name")
    var name: String? = null
    /**
     * 礼物单价,鲜花为0
     */
    @SerializedName("price")
    var price: String? = null
    /**
     * 礼物图片,鲜花也提供
     */
    @SerializedName("img")
    var img: String? = null
    /**
     * 礼物数量
     */
    @SerializedName("num")
    var num: Int = 0
}
