/*
 * Room entity for one stored gift effect. Each constructor property maps to a gift_effect_bean
 * column, mostly nullable text, with received_time as a Long and showType as an Int. target_id and
 * gift_id are the keys GiftEffectDao reads and deletes by.
 */
package com.gj.basemodule.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Counts, price and combo number are text columns here, not numbers. The showType default of 1 is
 * only the SQL column default, since inserts through Room write the property's own value.
 */
@Entity(tableName = "gift_effect_bean")
class GiftEffectBean(
        @ColumnInfo(name = "target_id")
        var targetId: String?,

        @ColumnInfo(name = "gift_num")
        var giftNum: String?,

        @ColumnInfo(name = "gift_effect")
        var giftEffect: String?,

        @ColumnInfo(name = "gift_combo_num")
        var giftComboNum: String?,

        @ColumnInfo(name = "gift_id")
        var giftId: String?,

        @ColumnInfo(name = "gift_name")
        var giftName: String?,

        @ColumnInfo(name = "gift_price")
        var giftPrice: String?,

        @ColumnInfo(name = "gift_icon")
        var giftIcon: String?,

        @ColumnInfo(name = "from_uid")
        var fromUid: String?,

        @ColumnInfo(name = "from_nick_name")
        var fromNickname: String?,

        @ColumnInfo(name = "from_avatar")
        var fromAvatar: String?,

        @ColumnInfo(name = "to_nickname")
        var toNickname: String?,

        @ColumnInfo(name = "to_uid")
        var toUid: String?,

        @ColumnInfo(name = "received_time")
        var receivedTime: Long,

        @ColumnInfo(name = "showType", defaultValue = "1")
        var showType: Int

) {
        /**
         * The id sits outside the constructor, so callers never pass it; it stays 0 on new objects
         * and Room assigns the stored row's id on insert.
         */
        @PrimaryKey(autoGenerate = true)
        var id: Long = 0
}
