package com.gj.basemodule.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.gj.basemodule.db.model.GiftEffectBean
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Room access to the gift_effect_bean table, the gifts shown in a private chat.
 */
class GiftEffectDaoImpl(private val db: RoomDatabase) : GiftEffectDao {

    override fun insertGifts(vararg effectBean: GiftEffectBean): Completable = Completable.fromAction {
        db.runInTransaction {
            effectBean.forEach {
                it.id = db.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("target_id", it.targetId)
                    put("gift_num", it.giftNum)
                    put("gift_effect", it.giftEffect)
                    put("gift_combo_num", it.giftComboNum)
                    put("gift_id", it.giftId)
                    put("gift_name", it.giftName)
                    put("gift_price", it.giftPrice)
                    put("gift_icon", it.giftIcon)
                    put("from_uid", it.fromUid)
                    put("from_nick_name", it.fromNickname)
                    put("from_avatar", it.fromAvatar)
                    put("to_nickname", it.toNickname)
                    put("to_uid", it.toUid)
                    put("received_time", it.receivedTime)
                    put("showType", it.showType)
                    if (it.id != 0L) put("id", it.id)
                })
            }
        }
    }

    override fun getGiftsByTargetId(targetId: String): Single<List<GiftEffectBean>> = Single.fromCallable {
        db.query("SELECT * FROM gift_effect_bean WHERE target_id = ? LIMIT 300", arrayOf<Any>(targetId)).use { c ->
            val list = ArrayList<GiftEffectBean>()
            while (c.moveToNext()) {
                fun s(name: String) = c.getString(c.getColumnIndexOrThrow(name))
                list.add(GiftEffectBean(s("target_id"), s("gift_num"), s("gift_effect"), s("gift_combo_num"), s("gift_id"),
                    s("gift_name"), s("gift_price"), s("gift_icon"), s("from_uid"), s("from_nick_name"), s("from_avatar"),
                    s("to_nickname"), s("to_uid"), c.getLong(c.getColumnIndexOrThrow("received_time")),
                    c.getInt(c.getColumnIndexOrThrow("showType"))).apply { id = c.getLong(c.getColumnIndexOrThrow("id")) })
            }
            list
        }
    }

    override fun deleteByTargetId(targetId: String): Completable = Completable.fromAction {
        db.openHelper.writableDatabase.delete(TABLE, "target_id = ?", arrayOf(targetId))
    }

    companion object {
        const val TABLE = "gift_effect_bean"
        const val CREATE = "CREATE TABLE IF NOT EXISTS `gift_effect_bean` (`target_id` TEXT, `gift_num` TEXT, `gift_effect` TEXT, `gift_combo_num` TEXT, `gift_id` TEXT, `gift_name` TEXT, `gift_price` TEXT, `gift_icon` TEXT, `from_uid` TEXT, `from_nick_name` TEXT, `from_avatar` TEXT, `to_nickname` TEXT, `to_uid` TEXT, `received_time` INTEGER NOT NULL, `showType` INTEGER NOT NULL DEFAULT 1, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
    }
}
