/*
 * Medal config whose rate is w/h, so w=200, h=100 gives 2.0, and a zero side gives 1.0.
 */
package com.gj.basemodule.model

data class MedalConfigBean(
        val id: String,
        val fileName: String,
        val w: Int,
        val h: Int,
        val gifName: String
) {
    val rate: Float
        get() = if (w == 0 || h == 0) 1.0f else w * 1.0f / h

}
