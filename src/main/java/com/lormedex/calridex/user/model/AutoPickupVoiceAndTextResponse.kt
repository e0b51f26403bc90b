/*
 * The list starts empty and addStatus starts at 1 until a reply sets them.
 */
package com.lormedex.calridex.user.model

/**
 * Voice or text greetings of the auto pickup; addStatus tells whether another one may be added.
 */
class AutoPickupVoiceAndTextResponse {
    var list: List<AutoPickupVoiceAndTextData> = ArrayList()
    var addStatus: Int = 1
}
