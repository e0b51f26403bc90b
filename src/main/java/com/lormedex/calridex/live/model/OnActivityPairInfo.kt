/*
 * Activity response holding a list of pair strings and an activity id, both nullable.
 */
package com.lormedex.calridex.live.model

/**
 * function:获取对联接口返回
 */
class OnActivityPairInfo {
    var pairInfos: List<String>? = null
    var activityId: String? = null
}
