/*
 * Popup for choosing a gift receiver that fills a RecyclerView with RoomMember rows and String
 * title rows. bindAdapter registers one binder per item type and routes member taps to memberBlock
 * and reaching the bottom of the list to listener. Both targets are read only when an event fires,
 * so setListener and setMemberBlock can be called before or after binding. The popup has a fixed
 * size of 142 by 319 dp, converted to pixels, and uses a white list background.
 */
package com.lormedex.social.gift

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.social.itembinder.GiftReceiverItemBinder
import com.lormedex.social.itembinder.GiftReceiverTitleViewBinder
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.OnBottomListener
import com.gj.rong.utils.addOnBottomListener
import com.gj.rong.utils.dpToPx

import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.ToastUtils

/**
 *  选择礼物接收者的弹窗
 */
class GiftPanel(private val context: FragmentActivity) : BaseGiftPopup(context) {

    /**
     * Null until set; while null, bottom events and member taps are dropped without error.
     */
    private var listener: OnBottomListener? = null
    private var memberBlock: ((RoomMember) -> Unit)? = null

    override fun getPopupSize(): IntArray {
        return intArrayOf(142.dpToPx(), 319.dpToPx())
    }

    override fun getPopupBackground(): Drawable? {
        return ToastUtils.getResources().getDrawable(R.drawable.choose_receiver_pop_2_bg)
    }

    override fun bindAdapter(recyclerView: RecyclerView, adapter: MultiTypeAdapter) {
        // The lambda reads memberBlock on each tap, so a block set later still receives the
        // member.
        adapter.register(RoomMember::class.java, GiftReceiverItemBinder {
            memberBlock?.invoke(it)
        })
        adapter.register(String::class.java, GiftReceiverTitleViewBinder())

        recyclerView.addOnBottomListener(object : OnBottomListener {
            override fun onBottom() {
                listener?.onBottom()
            }
        })

        recyclerView.setBackgroundColor(ToastUtils.getColor(R.color.white))
    }

    fun setListener(listener: OnBottomListener) {
        this.listener = listener
    }

    fun setMemberBlock(block: (RoomMember) -> Unit) {
        this.memberBlock = block
    }

}
