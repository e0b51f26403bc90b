/*
 * Gson-mapped tab model whose id defaults to -1; @JvmOverloads gives Java callers a constructor
 * without type, leaving it null.
 */
package com.gj.basemodule.model

import com.google.gson.annotations.SerializedName

class HomeTabEntity() {
    @JvmOverloads
    constructor(name: String, id: Int, type: String? = null) : this() {
        this.id = id
        this.name = name
        this.type = type
    }

    @SerializedName("id")
    var id = -1

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null
}
