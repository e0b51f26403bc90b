/*
 * Video dating switch request where type 1 turns dating on, 0 turns it off, and 1 is the default.
 */
package com.zenlemex.chatapp.http.request

import com.google.gson.annotations.SerializedName

import tv.zenlemex.core.network.request.BaseRequest

class SwitchVideoDateRequest : BaseRequest(){
    @SerializedName("type")
    var type = 1 //视频约会开关(1-开启；0-关闭)
}
