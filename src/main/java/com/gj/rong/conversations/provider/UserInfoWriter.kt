/*
 * Implemented by DbUserInfoProvider, where these calls are plain rather than Rx and run on the
 * caller's thread.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo

/**
 * Where the user infos of conversations are kept.
 */
interface UserInfoWriter {
    fun save(vararg userInfoList: IMUserInfo)

    fun saveUserInfoList(userInfoList: List<IMUserInfo>)

    fun removeUserInfo(userInfo: IMUserInfo)

    fun removeUserInfoByUid(uid: String)
}
