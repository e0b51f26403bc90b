/*
 * Mutable holder for the ids and tokens OAuthListener copies from a finished authorization; after
 * an authorization removal, all fields stay null.
 */
package com.lormedex.user.oauth

import com.umeng.socialize.bean.SHARE_MEDIA

class AuthResult {

    var platform: SHARE_MEDIA? = null
    var openId: String? = null
    var accessToken: String? = null
    var expiresIn: String? = null
    var unionId: String? = null
    var refreshToken: String? = null
    var uid: String? = null
    var authorized: Boolean = false

}
