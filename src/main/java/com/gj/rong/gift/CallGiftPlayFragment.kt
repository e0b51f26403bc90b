/*
 * Plays gift animations for a call screen. setupAnimation reads the target uid that create stored
 * in the arguments and builds an activity-scoped CallGiftPlayViewModel from it, so this fragment
 * and its activity share one view model. observeData depends on that view model, so setupAnimation
 * must run first or the lateinit access throws. observeData feeds both the single-gift and
 * queued-gift streams into the base animator until ON_DESTROY. Queueing in the animator and jumps
 * to user pages are both switched off.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.CallGiftPlayViewModel
import com.gj.rong.viewmodel.CallGiftPlayViewModelFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class CallGiftPlayFragment : ChatGiftPlayFragment() {

    private lateinit var viewModel: CallGiftPlayViewModel
    private lateinit var toUid: String

    companion object {
        private const val EXTRA_UID = "extra_uid"

        @JvmStatic
        fun create(uid: String?): CallGiftPlayFragment {
            val fragment = CallGiftPlayFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_UID, uid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setupAnimation() {
        super.setupAnimation()
        // A missing argument falls back to an empty uid rather than failing.
        toUid = arguments?.getString(EXTRA_UID) ?: ""
        val factory = CallGiftPlayViewModelFactory(toUid)
        viewModel = ViewModelProvider(requireActivity(), factory).get(CallGiftPlayViewModel::class.java)
    }

    /**
     * The base setupAnimation reads this when it constructs the animator, so the value is fixed
     * for the animator's lifetime.
     */
    override fun isQueueEnabled(): Boolean {
        return false
    }

    override fun observeData(bundle: Bundle?) {
        super.observeData(bundle)
        viewModel.giftPlays
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe {
            showGift(it)
        }
        viewModel.giftQueues
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { showGiftQueue(it) }
    }

    override fun isJumpDisabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
