/*
 * Event carrying a single isShow flag, set at construction.
 */
package com.lormedex.calridex.live.model.event

class BottomGiftRedShowEvent {

    var isShow: Boolean = false

    constructor(isShow: Boolean) {
        this.isShow = isShow
    }
}
