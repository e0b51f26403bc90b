/*
 * Drops moments whose id this instance has already returned, across calls until clear() forgets
 * them, and logs each one it drops.
 */
package com.zenlemex.chatapp.dynamic

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import tv.zenlemex.core.log.Logger

/**
 * 动态列表去重工具类
 */
class DynamicFilter {

    private val tag = "DynamicFilter"
    private val dynamicIds = HashSet<Long>()

    fun filterDuplicates(list: List<DynamicBean>) : List<DynamicBean>{
        val resultList = ArrayList<DynamicBean>()
        list.forEach {
            // Repeats within one list go too: ids [5, 7, 5] give [5, 7], and a later call with [7,
            // 9] gives [9].
            if (dynamicIds.contains(it.id)) {
                Logger.log(tag, "过滤掉 ： " + it.id + " , content : " + it.content)
                return@forEach
            }
            dynamicIds.add(it.id)
            resultList.add(it)
        }
        return resultList
    }

    fun clear() {
        dynamicIds.clear()
    }
}
