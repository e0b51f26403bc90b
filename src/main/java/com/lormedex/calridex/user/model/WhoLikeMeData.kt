/*
 * Properties start empty, zero or false, and sex starts as the string "0", until a reply fills
 * them.
 */
package com.lormedex.calridex.user.model

/**
 * A user who liked me; time is "yyyy-MM-dd HH:mm...", date its day. isShowLabel is set on the client.
 */
class WhoLikeMeData {
    var uid: String = ""
    var nickname: String = ""
    var headPic: String = ""
    var sex: String = "0"
    var age: Int = 0
    var time: String = ""
    var date: String = ""
    var realPerson: Boolean = false
    var isManualGreet: Int = 0
    /**
     * Kotlin marks the backing field transient, and Gson skips transient fields by default, so a
     * reply leaves this flag false.
     */
    @Transient
    var isShowLabel: Boolean = false
}
