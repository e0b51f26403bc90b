package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Function

internal class ConstantListMapper(
    private val list: List<RongModel>
) : Function<List<RongModel>, List<RongModel>> {
    /**
     * function: 始终能返回一个集合
     */
    override fun apply(it: List<RongModel>): List<RongModel> = list
}
