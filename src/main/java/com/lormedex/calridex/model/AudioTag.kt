/*
 * Gson-mapped audio tag whose identity is its id alone, with a local selected flag.
 */
package com.lormedex.calridex.model

import com.google.gson.annotations.SerializedName

class AudioTag {

    @SerializedName("id")
    var id : String? = null

    @SerializedName("name")
    var name: String? = null

    var selected: Boolean = false

    /**
     * Two tags with the same id are equal even if their name or selected state differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioTag

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {

        // A null id hashes to 0, which is consistent with equals treating two null ids as equal.
        return id.hashCode()
    }
}
