/*
 * Welfare entry with image, jump url and optional resource, time, type and url; type defaults to
 * TYPE_NEW_BOX, and JvmField exposes the constants as static fields.
 */
package com.lormedex.calridex.live.model

import kotlin.jvm.JvmField

class Welfare(
        val image: String?,
        val jumpUrl: String,
        var imageRes: Int = -1,
        var time: Long = -1,
        var type: Int = TYPE_NEW_BOX,
        var imgUrl: String = ""
) {
    companion object {
        @JvmField
        var TYPE_NEW_USER = 1  //新人
        @JvmField
        var TYPE_NEW_BOX = 2  //宝箱
        @JvmField
        var TYPE_ACTIVITY = 3  //活动
    }
}
