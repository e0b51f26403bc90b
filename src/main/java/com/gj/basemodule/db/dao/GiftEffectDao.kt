/*
 * Room access to gift_effect_bean rows keyed by target_id or gift_id. Each method returns an
 * RxJava Completable or Single, so the insert, read or delete runs only once the caller
 * subscribes.
 */
package com.gj.basemodule.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.gj.basemodule.db.model.GiftEffectBean
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface GiftEffectDao {

    /**
     * A row whose id is 0 gets a newly generated id, while a row with an existing id replaces that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGifts(vararg effectBean: GiftEffectBean): Completable

    /**
     * Emits at most 300 rows for the target, or an empty list when none match.
     */
    @Query("SELECT * FROM gift_effect_bean WHERE target_id = :targetId LIMIT 300")
    fun getGiftsByTargetId(targetId: String): Single<List<GiftEffectBean>>

    @Query("DELETE FROM gift_effect_bean WHERE target_id = :targetId")
    fun deleteByTargetId(targetId: String): Completable

    @Query("DELETE FROM gift_effect_bean WHERE gift_id = :giftId")
    fun deleteByGiftId(giftId: String): Completable
}
