package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

/**
 * function: 返回的集合不为空
 */
internal object ModelListNotEmptyFilter : Predicate<List<RongModel>> {
    override fun test(it: List<RongModel>): Boolean = it.isNotEmpty()
}
