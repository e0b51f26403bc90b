/*
 * Plays gifts sent in a chat room. setupAnimation takes the activity-scoped RoomViewModel once the
 * base animator exists. observeData maps each RoomCustomExtra from roomCustomExtras through
 * GiftMessageMapper into a GiftPlayData and passes it to showGift. The subscription is disposed at
 * ON_DESTROY. Queueing and navigation keep the base defaults.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.room.RoomViewModel
import com.gj.rong.room.message.RoomCustomExtra
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Function
import tv.zenlemex.core.util.ToastUtils
import com.gj.rong.R

class ChatRoomGiftPlayFragment : ChatGiftPlayFragment() {

    //region init
    private lateinit var viewModel: RoomViewModel

    /**
     * Maps a room gift message to the data played by the animator.
     */
    private object GiftMessageMapper : Function<RoomCustomExtra, GiftPlayData> {
        override fun apply(t: RoomCustomExtra): GiftPlayData {
            return toGift(t)
        }

        /**
         * Nullable text fields of the gift and the sender become empty strings, so a message with
         * missing names or images still builds a complete GiftPlayData.
         */
        private fun toGift(extra: RoomCustomExtra): GiftPlayData {
            val giftNum = extra.gift.giftCount
            val giftPhoto = extra.gift.androidEffect ?: ""
            val giftComboNum = extra.gift.comboCount
            val giftId = extra.gift.giftId
            val giftPic = extra.gift.imagePreview ?: ""
            val giftPrice = extra.gift.price
            val giftName = extra.gift.giftName ?: ""
            val giftFromUid = extra.user.uid
            val giftFromName = extra.user.nickname ?: ""
            val giftFromPic = extra.user.headPic ?: ""
            // A null toUser marks a gift to everyone. In that case the recipient name is the
            // localized send_to_all string and the recipient uid stays empty. A toUser whose
            // nickname or uid is null also yields an empty string.
            val giftToName = if (extra.toUser == null)
                ToastUtils.getString(R.string.send_to_all)
            else extra.toUser?.nickname ?: ""
            val giftToUid = if (extra.toUser == null)
                ""
            else extra.toUser?.uid ?: ""
            val giftShowType = extra.gift.showType

           // The arguments are positional and must follow the GiftPlayData constructor order. Here
           // the price is passed before the preview image, which is not the order in which the
           // values were read above.
           return GiftPlayData(giftNum, giftPhoto, giftComboNum, giftId, giftName, giftPrice, giftPic, giftFromUid, giftFromName,
                    giftFromPic, giftToName, giftToUid, giftShowType)
        }
    }

    companion object {
        @JvmStatic
        fun create(): ChatRoomGiftPlayFragment {
            return ChatRoomGiftPlayFragment()
        }
    }
    //endregion

    override fun setupAnimation() {
        super.setupAnimation()
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    /**
     * The base observeData is not called here; only room gift messages feed the animator.
     */
    override fun observeData(savedInstanceState: Bundle?) {
        viewModel
                .roomCustomExtras
                .map(GiftMessageMapper)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { showGift(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
