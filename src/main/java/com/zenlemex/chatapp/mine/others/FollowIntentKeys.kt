package com.zenlemex.chatapp.mine.others

/**
 * Extra keys shared by the follow list screens.
 */
object FollowIntentKeys {

    // 用户ID
    const val USER_ID = "user_id"

    // 自己 or 他人
    const val IS_OWNER = "is_owner"

}
