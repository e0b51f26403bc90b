/*
 * Extends the gift panel for use during a video call, wiring it to a CallGiftPanelViewModel that
 * is shared at activity scope and keyed by a uid taken from the arguments. onInit starts the gift
 * load and then routes each LiveData result. The gift list fills and shows the panel, send results
 * update the balance, error streams show messages or the auth dialog, and JSON errors report true
 * to the state listener. Gifts picked in the panel go to the view model, and a recharge request
 * reports false. Each signalCode change from the call's view model reloads the coin balance.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.calridex.ui.dialog.AuthDialogHelper
import com.lormedex.calridex.live.model.LiveGift
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.listener.BooleanCallback
import com.gj.basemodule.listener.PlayerStateListener
import com.gj.rong.R
import com.gj.rong.viewmodel.CallGiftPanelViewModel
import com.gj.rong.viewmodel.CallGiftPanelViewModelFactory

class CallGiftBottomSheetFragment : GiftBottomSheetFragment(), PlayerStateListener {

    private lateinit var viewModel: CallGiftPanelViewModel
    private var stateListener: BooleanCallback? = null

    override fun onInit(bundle: Bundle?) {
        super.onInit(bundle)

        val callFragmentViewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        // This observer reads viewModel, which is assigned a few lines below, so it must not fire
        // before that assignment.
        callFragmentViewModel.signalCode.observe(this, androidx.lifecycle.Observer {
            viewModel.loadCoinBalance()
        })

        // A missing argument or a null roomId becomes an empty uid.
        val uid = arguments?.getString(EXTRA_UID) ?: ""
        // Scoped to the activity: if an instance already exists there, it is returned and the
        // factory's uid is ignored.
        viewModel = ViewModelProvider(requireActivity(), CallGiftPanelViewModelFactory(uid))[CallGiftPanelViewModel::class.java]
        viewModel.loadGifts()
        viewModel.gifts.observe(this, androidx.lifecycle.Observer {
            // The gifts are stored first so that showGifts displays the fresh list.
            setRoomGifts(it)
            showGifts()
        })

        viewModel.sendResultData.observe(this, androidx.lifecycle.Observer {
            setBalance(it)
        })

        viewModel.jsonErrorData.observe(this, androidx.lifecycle.Observer {
            // The state listener gets true for JSON errors and false for recharge requests.
            stateListener?.onResult(true)
        })

        viewModel.errorMessageData.observe(this, androidx.lifecycle.Observer {
            showToast(it)
        })

        viewModel.balanceShortData.observe(this, androidx.lifecycle.Observer {
            // A short balance shows the audit-avatar message, not a recharge prompt.
            slideIn()
        })

        viewModel.serviceErrorData.observe(this, androidx.lifecycle.Observer {
            slideOut()
        })

        setListener(object : GiftPanelListener {
            override fun onPanelResumed() {
            }

            override fun onGiftSent(gift: LiveGift?, giftNum: String?) {
                // A null gift or count ends the call without sending anything.
                if (gift == null || giftNum == null) return
                viewModel.sendGift(gift, giftNum)
            }

            override fun onRechargeRequested() {
                stateListener?.onResult(false)
            }
        })

    }

    private fun showToast(errorMsg: String) {
        // Empty or null messages are dropped silently.
        if (TextUtils.isEmpty(errorMsg)) return
        AuthDialogHelper.showMessage(mActivity, errorMsg)
    }

    private fun slideIn() {
        AuthDialogHelper.showMessage(mActivity, getString(R.string.audit_avatar_before_operate))
    }

    private fun slideOut() {
        AuthDialogHelper.showAuth(mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isActive(): Boolean {
        // Active exactly while the gift panel is visible.
        return isPanelVisible()
    }

    override fun setStateListener(listener: BooleanCallback) {
        // Only one listener is kept; a later call replaces the earlier one.
        stateListener = listener
    }

    companion object CallGiftFactory {
        private const val EXTRA_UID = "extra_uid"

        @JvmStatic
        fun newInstance(roomId: String?): CallGiftBottomSheetFragment {
            return CallGiftBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    // The room id is stored under EXTRA_UID and read back in onInit as the uid.
                    this.putString(EXTRA_UID, roomId)
                }
            }
        }
    }
}
