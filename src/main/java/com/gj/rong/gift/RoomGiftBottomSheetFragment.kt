/*
 * Gift-sending bottom sheet for a room that adds receiver selection to the base gift sheet. It
 * shares the activity-scoped RoomViewModel, which supplies gifts, balance, member lists and
 * recharge prompts. Tapping the receiver label opens a member popup above it. Picking a member, or
 * calling updateReceiver, updates the label and stores the receiver.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.gift.GiftPanel
import com.gj.rong.R
import com.gj.rong.room.RoomViewModel
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.OnBottomListener
import tv.zenlemex.core.util.ToastUtils

/**
 * <pre>
 *     desc   : 房间送礼
 * </pre>
 */
class RoomGiftBottomSheetFragment : GiftBottomSheetFragment() {
    /**
     * Activity-scoped, so other fragments of the same activity share it. It must be set in
     * initViewModel before observeData or slideOut use it.
     */
    private lateinit var viewModel: RoomViewModel

    /**
     * Null until a member is picked in the popup or passed to updateReceiver. Outside code can
     * read it but not set it.
     */
    var receiver: RoomMember? = null
        private set
    private var giftDialog: GiftPanel? = null

    override fun initViewModel() {
        super.initViewModel()
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun initViews() {
        super.initViews()

        mTvReceiver.visibility = View.VISIBLE
        mTvReceiver.setOnClickListener {
            slideOut()
        }
    }

    private fun slideOut() {
        // The popup and its giftReceivers observer are created only once. Later taps reuse both,
        // so repeated opens do not stack observers.
        if (giftDialog == null) {
            giftDialog = GiftPanel(requireActivity()).apply {
                // 设置底部更多点击
                setListener(object : OnBottomListener {
                    override fun onBottom() {
                        // 防抖动
                        if (ToastUtils.isFastDoubleClick(500)) return
                        // Runs when the list reaches the bottom, with false rather than the true
                        // used when the popup opens.
                        viewModel.loadRoomMembers(false)
                    }
                })
                // 设置选中的接收者
                setMemberBlock {
                    // 更新视图
                    val receiverText = requireView().findViewById<TextView>(R.id.tvReceiver)
                    receiverText.text = ToastUtils.getString(R.string.gift_receiver, it.nickname)
                    this@RoomGiftBottomSheetFragment.receiver = it

                    // 关闭视图
                    dismiss()
                }
            }
            viewModel.giftReceivers.observe(this, {
                giftDialog?.updateItems(it)
            })
        }
        giftDialog?.showAboveAnchor(mTvReceiver, true)

        // 刷新
        viewModel.loadRoomMembers(true)
    }

    override fun observeData(bundle: Bundle?) {
        super.observeData(bundle)

        viewModel.roomGifts.observe(this) {
            setRoomGifts(it)
            showGifts()
        }
        viewModel.coin.observe(this) {
            setBalance(it)
        }
        viewModel.showRecharge.observe(this) {
            rippleView()
        }

        viewModel.balanceNotEnough.observe(this) {
            rippleView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null argument leaves the current receiver and label unchanged. requireView throws if the
     * view does not exist yet.
     */
    fun updateReceiver(receiver: RoomMember?) {
        if (receiver != null) {
            val receiverText = requireView().findViewById<TextView>(R.id.tvReceiver)
            receiverText.text = ToastUtils.getString(R.string.gift_receiver, receiver.nickname)
            this@RoomGiftBottomSheetFragment.receiver = receiver
        }
    }
}
