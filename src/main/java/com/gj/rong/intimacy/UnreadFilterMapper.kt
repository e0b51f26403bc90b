package com.gj.rong.intimacy

import com.orhanobut.logger.Logger
import com.gj.rong.bean.RongModel
import io.reactivex.functions.Function

/**
 * function: 告诉我请求出来几条数据
 */
internal object UnreadFilterMapper : Function<List<RongModel>, List<RongModel>> {
    override fun apply(it: List<RongModel>): List<RongModel> {
        Logger.t("Intimacy").i("网络获取亲密值后条数 ---> ${it.size}")
        val collection = ArrayList<RongModel>()
        for (model in it) {
            if (IntimacyUpdater.isIntimacyReached(model.userInfo!!.intimacy)) {
                collection.add(model)
            }
        }
        return collection
    }
}
