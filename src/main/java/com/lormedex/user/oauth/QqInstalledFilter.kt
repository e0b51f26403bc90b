/*
 * Predicate that lets a true install flag through, and shows the QQ-missing tip before dropping a
 * false one.
 */
package com.lormedex.user.oauth

import com.lormedex.user.R
import io.reactivex.functions.Predicate
import tv.zenlemex.core.util.ToastUtils

internal object QqInstalledFilter : Predicate<Boolean> {

    override fun test(it: Boolean): Boolean {
        if (!it) {
            ToastUtils.showTip(R.string.uninstall_qq_tip)
        }
        return it
    }

}
