/*
 * Gson holder for the "templates" array, which starts as an empty list.
 */
package com.zenlemex.chatapp.record.model

import com.google.gson.annotations.SerializedName

class VoiceTemplateList {

    @SerializedName("templates")
    var templates: List<VoiceTemplate> = ArrayList()
}
