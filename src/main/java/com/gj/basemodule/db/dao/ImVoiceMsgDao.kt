/*
 * Room access to stored voice-message rows: insert or replace them, look one up by message id, and
 * delete by message id or by uid.
 */
package com.gj.basemodule.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.gj.basemodule.db.model.IMVoiceMsgCompanion

@Dao
interface ImVoiceMsgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg msgs: IMVoiceMsgCompanion)

    /**
     * Returns null when no row has this mid; if several rows share it, LIMIT 1 returns only one.
     */
    @Query("SELECT * FROM im_voice_msg_cmp WHERE mid = :msgId LIMIT 1")
    fun getByMid(msgId: Int): IMVoiceMsgCompanion?

    @Query("DELETE FROM im_voice_msg_cmp WHERE mid = :msgId")
    fun deleteByMid(msgId: Int)

    @Query("DELETE FROM im_voice_msg_cmp WHERE uid = :uid")
    fun deleteByUid(uid: String)
}
