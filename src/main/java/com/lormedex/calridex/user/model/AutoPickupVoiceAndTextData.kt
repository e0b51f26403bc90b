/*
 * Properties start at zero or the empty string. The class gives status no meaning of its own.
 */
package com.lormedex.calridex.user.model

/**
 * One auto-pickup greeting: text in content, or a voice clip (content is its url) with remark and length in seconds.
 */
class AutoPickupVoiceAndTextData {
    var id: Int = 0
    var content: String = ""
    var remark: String = ""
    var status: Int = 0
    var length: Int = 0
}
