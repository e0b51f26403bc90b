package com.gj.basemodule.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.gj.basemodule.db.model.IMVoiceMsgCompanion

/**
 * Room access to the im_voice_msg_cmp table, the local files and read state of voice messages.
 */
class ImVoiceMsgDaoImpl(private val db: RoomDatabase) : ImVoiceMsgDao {

    override fun insert(vararg msgs: IMVoiceMsgCompanion) {
        db.runInTransaction {
            msgs.forEach {
                db.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    if (it.id != 0) put("id", it.id)
                    put("mid", it.mid)
                    put("uid", it.uid)
                    put("path", it.path)
                    put("url", it.url)
                    put("read", it.read)
                    put("downloadTimeMills", it.downloadTimeMills)
                })
            }
        }
    }

    override fun getByMid(msgId: Int): IMVoiceMsgCompanion? =
        db.query("SELECT * FROM im_voice_msg_cmp WHERE mid = ? LIMIT 1", arrayOf<Any>(msgId)).use { c ->
            if (!c.moveToFirst()) return null
            IMVoiceMsgCompanion(c.getInt(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("mid")),
                c.getString(c.getColumnIndexOrThrow("uid")), c.getString(c.getColumnIndexOrThrow("path")),
                c.getString(c.getColumnIndexOrThrow("url")), c.getInt(c.getColumnIndexOrThrow("read")),
                c.getLong(c.getColumnIndexOrThrow("downloadTimeMills")))
        }

    override fun deleteByMid(msgId: Int) {
        db.openHelper.writableDatabase.delete(TABLE, "mid = ?", arrayOf<Any>(msgId))
    }

    override fun deleteByUid(uid: String) {
        db.openHelper.writableDatabase.delete(TABLE, "uid = ?", arrayOf(uid))
    }

    companion object {
        const val TABLE = "im_voice_msg_cmp"
        const val CREATE = "CREATE TABLE IF NOT EXISTS `im_voice_msg_cmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` INTEGER NOT NULL, `uid` TEXT NOT NULL, `path` TEXT NOT NULL DEFAULT '', `url` TEXT NOT NULL, `read` INTEGER NOT NULL DEFAULT 0, `downloadTimeMills` INTEGER NOT NULL DEFAULT -1)"
    }
}
