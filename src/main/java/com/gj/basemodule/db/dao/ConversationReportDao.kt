/*
 * Room access to conversation_report_info. Callers insert or replace rows, read one user's
 * unreported rows page by page, count them, and delete rows already reported; is_report splits
 * these queries.
 */
package com.gj.basemodule.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.gj.basemodule.db.model.ConversationReportInfo

@Dao
interface ConversationReportDao {

    /**
     * Deletes reported rows for every uid, not just one user.
     */
    @Query("DELETE FROM conversation_report_info WHERE is_report = 1")
    fun clearReported()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chatList: MutableList<ConversationReportInfo>)

    @Delete
    fun delete(reports: MutableList<ConversationReportInfo>)

    /**
     * The page argument is bound to OFFSET, so it is a number of rows to skip. With pageSize 20,
     * passing 40 returns the 41st to 60th matching rows.
     */
    @Query("SELECT * FROM conversation_report_info WHERE is_report = 0 AND uid = :uid LIMIT :pageSize OFFSET :page")
    fun loadUnreportedPage(uid: String, pageSize: Int, page: Int): MutableList<ConversationReportInfo>

    @Query("SELECT COUNT(*) FROM conversation_report_info WHERE is_report = 0 AND uid =:uid")
    fun countUnreported(uid: String): Int
}
