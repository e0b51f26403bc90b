/*
 * Maps gift data from either a chat message (GiftInfo with MsgUserInfo) or a stored GiftEffectBean
 * into GiftPlayData. Publishing is left to the caller through publishGiftPlayData, and only
 * current subscribers of giftPlays receive the result. Neither builder sets the two positions that
 * the call view model fills with the current nickname and toUid; both leave them as "".
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import com.gj.basemodule.db.model.GiftEffectBean
import com.gj.rong.gift.GiftPlayData
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.MsgUserInfo
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class RongConversationGiftPlayViewModel : ViewModel() {
    private val giftRelay = PublishRelay.create<GiftPlayData>()
    val giftPlays: Observable<GiftPlayData> = giftRelay
    fun buildGiftPlayData(
        gift: GiftInfo,
        user: MsgUserInfo,
    ): GiftPlayData {
        // A price of 9.9 truncates to 9, and missing strings become "".
        return GiftPlayData(
            gift.num.toInt(),
            gift.androidEffect ?: "",
            gift.comboNum.toInt(),
            gift.id.toInt(),
            gift.name ?: "",
            gift.price.toDouble().toInt(),
            gift.imgPreview ?: "",
            user.id ?: "",
            user.name ?: "",
            user.icon ?: "",
            "",
            "",
            gift.showType,
        )
    }

    fun buildGiftPlayData(
        gift: GiftEffectBean
    ): GiftPlayData {
        // Every bean field may be null. Numbers default to 0 and strings to "". For example, a
        // giftPrice of "12.5" yields 12, and a null giftPrice yields 0.
        return GiftPlayData(
            gift.giftNum?.toInt() ?: 0,
            gift.giftEffect ?: "",
            gift.giftComboNum?.toInt() ?: 0,
            gift.giftId?.toInt() ?: 0,
            gift.giftName ?: "",
            gift.giftPrice?.toDouble()?.toInt() ?: 0,
            gift.giftIcon ?: "",
            gift.fromUid ?: "",
            gift.fromNickname ?: "",
            gift.fromAvatar ?: "",
            "",
            "",
            gift.showType,
        )
    }

    fun publishGiftPlayData(giftPlayData: GiftPlayData) {
        giftRelay.accept(giftPlayData)
    }
}
