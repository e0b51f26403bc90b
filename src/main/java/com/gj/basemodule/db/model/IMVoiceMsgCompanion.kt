/*
 * Room entity and Parcelable for one voice message's local data: message id, owner uid, remote
 * url, local path, read flag and download time. It also keeps playing, paused and loaded flags
 * that Room ignores. The playing and paused setters clear each other, so both are never true at
 * once. duplicate() copies only the stored fields, giving a fresh object with the flags reset.
 */
package com.gj.basemodule.db.model

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Entity(tableName = "im_voice_msg_cmp")
@Parcelize
data class IMVoiceMsgCompanion(
        @field:SerializedName("id")
        @field:ColumnInfo(name = "id")
        @PrimaryKey(autoGenerate = true)
        val id: Int = 0,

        /**
         * 消息Id
         */
        @field:SerializedName("mid")
        @field:ColumnInfo(name = "mid")
        val mid: Int,

        @field:SerializedName("uid")
        @field:ColumnInfo(name = "uid")
        val uid: String,

        @field:SerializedName("path")
        @field:ColumnInfo(name = "path", defaultValue = "")
        var path: String,

        @field:SerializedName("url")
        @field:ColumnInfo(name = "url")
        val url: String,

        @field:SerializedName("read")
        @field:ColumnInfo(name = "read", defaultValue = "0")
        var read: Int,

        @field:SerializedName("downloadTimeMills")
        @field:ColumnInfo(name = "downloadTimeMills", defaultValue = "-1")
        var downloadTimeMills: Long

) : Parcelable {

    /**
     * Setting true clears paused, while setting false leaves paused as it was. As a body property,
     * it is left out of the Parcelize output, which covers only primary-constructor properties.
     */
    @Ignore
    @get:JvmName("isPlaying")
    var playing: Boolean = false
        set(value) {
            field = value
            if (value) {
                paused = false
            }
        }

    /**
     * Setting true clears playing. The cross-calls stop after one step because a false value never
     * calls the other setter.
     */
    @Ignore
    @get:JvmName("isPaused")
    var paused: Boolean = false
        set(value) {
            field = value
            if (value) {
                playing = false
            }
        }

    /**
     * Kept only in memory, like the two flags above; nothing in this class sets it.
     */
    @Ignore
    @get:JvmName("isLoaded")
    var loaded: Boolean = false

    /**
     * 复制持久化字段，不含播放状态
     */
    fun duplicate(): IMVoiceMsgCompanion {
        // Passes the seven constructor values, so the new object starts with playing, paused and
        // loaded all false.
        return IMVoiceMsgCompanion(id, mid, uid, path, url, read, downloadTimeMills)
    }
}
