/*
 * Function object that reads the current user from the RongCloudDelegate singleton on every call,
 * with no caching. Callers must handle a null result.
 */
package com.gj.rong.room

import com.gj.rong.RongCloudDelegate
import io.rong.imlib.model.UserInfo

internal object CurrentUserInfoProvider : () -> UserInfo? {

    override fun invoke(): UserInfo? {
        return getCurrentUserInfo()
    }

    private fun getCurrentUserInfo(): UserInfo? {
        return RongCloudDelegate.getInstance().currentUser
    }
}
