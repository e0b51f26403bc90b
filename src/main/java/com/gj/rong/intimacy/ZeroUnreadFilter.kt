package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

/**
 * function: 亲密值不大于0的会话
 */
internal object ZeroUnreadFilter : Predicate<RongModel> {

    override fun test(it: RongModel): Boolean = it.userInfo!!.intimacy <= 0
}
