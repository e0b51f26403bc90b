/*
 * Holds a nullable type string and two shared constant values it can be compared against.
 */
package com.lormedex.calridex.live.model

import kotlin.jvm.JvmField

class CombineIcon {
    var type: String? = null

    companion object {
        @JvmField
        val BEGINNER_WELFARE = "beginner"     // 新手福利
        @JvmField
        val FIRST_CHARGE = "fRecharge"      // 首充返利
    }
}
