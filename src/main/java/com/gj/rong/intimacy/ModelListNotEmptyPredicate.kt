package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

/**
 * function: 保证数据源不为空
 */
internal object ModelListNotEmptyPredicate : Predicate<List<RongModel>> {
    override fun test(it: List<RongModel>): Boolean = it.isNotEmpty()
}
