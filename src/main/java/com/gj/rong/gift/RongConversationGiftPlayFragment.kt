/*
 * Plays gifts in a conversation screen. It takes the activity-scoped
 * RongConversationGiftPlayViewModel after the base animator is built and passes each item of
 * giftPlays to showGift until ON_DESTROY. It skips the base observeData, turns off the animator's
 * queue and selects animation mode 2.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class RongConversationGiftPlayFragment : ChatGiftPlayFragment() {
    private lateinit var viewModel: RongConversationGiftPlayViewModel

    companion object {
        @JvmStatic
        fun create(): RongConversationGiftPlayFragment {
            return RongConversationGiftPlayFragment()
        }
    }

    override fun setupAnimation() {
        super.setupAnimation()
        viewModel = ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel::class.java)
    }

    override fun observeData(savedInstanceState: Bundle?) {
        viewModel.giftPlays
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { showGift(it) }
    }

    override fun isQueueEnabled(): Boolean {
        return false
    }

    /**
     * The animator receives this value in its constructor, so it must be fixed before
     * super.setupAnimation runs.
     */
    override fun getAnimationMode(): Int {
        return 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
