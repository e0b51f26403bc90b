/*
 * All three flags start at 0 until a reply sets them. For authStatus, 0 is neither 1 (on) nor -1
 * (off).
 */
package com.lormedex.calridex.user.model

/**
 * Auto-pickup settings: authStatus 1 = on, -1 = off; audioIsSet / textIsSet 1 = set, 0 = not set.
 */
class AutoPickupSettingResponse {
    var authStatus: Int = 0
    var audioIsSet: Int = 0
    var textIsSet: Int = 0
}
