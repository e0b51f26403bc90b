/*
 * Room entity for one conversation_report_info row, holding a uid and chat_uid pair, the last
 * message id and is_report. Room stores is_report as 1 or 0, which is what the DAO queries filter
 * on.
 */
package com.gj.basemodule.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "conversation_report_info")
class ConversationReportInfo {

    /**
     * Left at 0, Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @field:ColumnInfo(name = "chat_uid")
    var chatUid: String? = null

    /**
     * Without ColumnInfo, Room names this column uid after the field, which is the name the DAO
     * queries use.
     */
    @field:SerializedName("uid")
    var uid: String? = null

    @field:ColumnInfo(name = "last_msg_id")
    var lastMsgId: Long = 0

    /**
     * 是否已经上报
     */
    @field:ColumnInfo(name = "is_report")
    var isReport: Boolean = false

    override fun toString(): String {
        return "ConversationReportInfo(id=$id, chatUid=$chatUid, uid=$uid, lastMsgId=$lastMsgId, isReport=$isReport)"
    }

}
