/*
 * Splits user records read from the database into usable ones, which are pushed at once into a
 * shared replay relay, and uids that still have to be fetched from the network, which are returned
 * to the next stage.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.functions.Function
import tv.zenlemex.core.log.Logger

internal class CacheLoader(private val relay: ReplayRelay<List<IMUserInfo>>) : Function<List<IMUserInfo>, ArrayList<String>> {
    override fun apply(imUserInfoList: List<IMUserInfo>): ArrayList<String> {
        val uidList = ArrayList<IMUserInfo>()
        val failedUids = ArrayList<String>()
        imUserInfoList.forEach {
            if (it.ignoredFlag) {
                failedUids.add(it.uid)
            } else {
                uidList.add(it)
            }
        }
        if (uidList.isNotEmpty()) {
            Logger.error(UserInfoProvider2.LOG_TAG, "从数据库中加载到了 ${uidList.size} 条用户信息，优先返回, $uidList")
            // The push happens before the return, so relay subscribers see cached data ahead of
            // any network result. For example, three flagged records give no emission and three
            // returned uids.
            relay.accept(uidList)
        }
        if (failedUids.isNotEmpty()) {
            Logger.error(UserInfoProvider2.LOG_TAG, "还有 ${failedUids.size} 个用户的信息需要从网络加载")
        }
        return failedUids
    }
}
