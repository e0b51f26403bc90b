/*
 * Handles clicks on a voice row's play area by passing the entry's content string and the row's
 * holder to VoiceActionListener.onVoiceUpdated, so the receiver can update that holder's playback
 * state.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.view.View
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.zenlemex.chatapp.listener.VoiceActionListener

internal class VoiceClickListener(private val listener: VoiceActionListener, private val data: AutoPickupVoiceAndTextData,
                                  private val holder: VoiceListViewBinder.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onVoiceUpdated(data.content, holder)
    }
}
