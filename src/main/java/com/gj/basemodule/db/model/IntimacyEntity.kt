/*
 * Gson model for intimacy data with another user. The JSON key toUid fills uid, and the other keys
 * match their property names.
 */
package com.gj.basemodule.db.model

import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads adds a Java constructor without id, which then defaults to 0.
 */
data class IntimacyEntity @JvmOverloads constructor(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("toUid")
        val uid: String,
        @SerializedName("intimacy")
        val intimacy: Int,
        @SerializedName("intimacyLevel")
        val intimacyLevel: Int,
        @SerializedName("levelName")
        val levelName: String?,
        @SerializedName("nextIntimacy")
        val nextIntimacy: Int
) {
        /**
         * Gson can use this no-argument constructor, so keys missing from the JSON keep these
         * values: an empty uid and levelName, and -1 for intimacyLevel and nextIntimacy.
         */
        constructor() : this(0, "", 0, -1, "", -1)

        override fun toString(): String {
                return "IntimacyEntity(id=$id, uid=$uid, intimacy=$intimacy, intimacyLevel=$intimacyLevel, levelName=$levelName, nextIntimacy=$nextIntimacy)"
        }
}
